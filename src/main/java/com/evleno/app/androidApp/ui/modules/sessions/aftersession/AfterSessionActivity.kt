/*
 * Shows a post-session screen that streams background music, hosts a cards fragment and changes
 * its layout in response to actions from a shared view model. Most clicks only call view-model
 * methods, and the activity changes the UI when the resulting Action reaches the collector in
 * observeData: click, then view model, then collector, then animation helpers. The areCardsVisible
 * flag is written both by the toggle click handler and by that collector. The media player is
 * built before the layout is set, prepares in the background and is released in onDestroy.
 */
package com.evleno.app.androidApp.ui.modules.sessions.aftersession

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.invisible
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.shared.utils.BASE_WEB_APP_URL
import com.evleno.app.shared.viewModel.UpliftViewModel
import java.io.IOException
import kotlinx.coroutines.flow.collectLatest

class AfterSessionActivity : AppCompatActivity() {

    private val audioButton by lazy { findViewById<AppCompatImageButton>(R.id.button_audio_toggle) }
    private val closeButton by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val titleView by lazy { findViewById<AppCompatTextView>(R.id.text_title) }
    private val subtitleView by lazy { findViewById<AppCompatTextView>(R.id.text_subtitle) }
    private val toggleCardsButton by lazy { findViewById<AppCompatImageButton>(R.id.button_pull_push) }
    private val listenAndRelaxButton by lazy { findViewById<MaterialButton>(R.id.button_listen_relax) }
    private val footerContainer by lazy { findViewById<ConstraintLayout>(R.id.footer_container) }
    private val footerTitle by lazy { findViewById<AppCompatTextView>(R.id.text_footer_title) }

    private val cardsContainer by lazy { findViewById<View>(R.id.cards_view_fragment_container) }
    private val containerCards by lazy { findViewById<ConstraintLayout>(R.id.container_cards) }

    /**
     * Tracks whether the cards area is shown; the toggle button reads it to choose between
     * collapsing and expanding.
     */
    private var areCardsVisible: Boolean = false

    private val viewModel: UpliftViewModel by viewModels()

    private val musicUrl =
        "$BASE_WEB_APP_URL/static/media/after-session-uplift-magical-meditation.b1089c5b92a29b0472cc.mp3"
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Becomes true only in the prepared listener; toggleAudioState checks it so a player that is
     * still preparing, or failed to load, is not started from the audio button.
     */
    private var isMusicPrepared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The player's listeners use audioButton lazily, and they only run later on completion,
        // after setContentView has set the layout.
        mediaPlayer = initializeMediaPlayer()

        setContentView(R.layout.activity_after_session)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add<AfterSessionCardsFragment>(R.id.cards_view_fragment_container)
            }
        }

        setupUI()
        viewModel.startTimer()
        observeData()
    }

    private fun observeData() {
        // launchWhenStarted suspends this collection while the activity is below STARTED, so
        // actions are applied only while the screen is visible.
        lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                when (action) {
                    is UpliftViewModel.Action.ShowContentAndButtons -> {
                        // First reveal: the cards and the footer fade in together, and the footer
                        // texts come from the action's button model.
                        areCardsVisible = true
                        fadeInContainer(includeFooter = true)
                        footerContainer.visible()
                        footerTitle.text = action.upliftButtonUiModel.header
                        listenAndRelaxButton.text = action.upliftButtonUiModel.text
                    }
                    is UpliftViewModel.Action.ExpandContent -> {
                        areCardsVisible = true
                        togglePullPushButton(showArrowPush = true)
                        fadeInContainer(includeFooter = false)
                    }
                    is UpliftViewModel.Action.CollapseContent -> {
                        areCardsVisible = false
                        togglePullPushButton(showArrowPush = false)
                        fadeOutContainer()
                    }
                    is UpliftViewModel.Action.OpenTool -> navigateToPrograms()
                    is UpliftViewModel.Action.OpenMeditation -> navigateToMeditation()
                    is UpliftViewModel.Action.OpenMoodJournal -> navigateToJournal()
                    is UpliftViewModel.Action.PlayMusic -> {
                        mediaPlayer.start()
                        audioButton.setImageResource(R.drawable.icon_sound_on)
                    }
                    is UpliftViewModel.Action.MuteMusic -> {
                        mediaPlayer.pause()
                        audioButton.setImageResource(R.drawable.icon_sound_off)
                    }
                    is UpliftViewModel.Action.Close -> finish()
                    is UpliftViewModel.Action.NoAction -> Unit
                    is UpliftViewModel.Action.ListenAndRelax -> {
                        // Collapses the cards like CollapseContent, then shows the toggle button,
                        // slides the footer away and sets the cards container's bottom padding to
                        // 16 raw pixels, because setPadding takes pixels, not dp.
                        areCardsVisible = false
                        togglePullPushButton(showArrowPush = false)
                        fadeOutContainer()
                        toggleCardsButton.visible()
                        animateFragmentIn(toggleCardsButton)
                        animateFragmentOut(footerContainer)
                        containerCards.setPadding(
                            containerCards.paddingLeft,
                            containerCards.paddingTop,
                            containerCards.paddingRight,
                            16
                        )
                    }
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // collectLatest drops an unfinished update when a newer title arrives; only the latest
            // value ends up in the view.
            viewModel.title.collectLatest { titleView.text = it }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.subtitle.collectLatest { subtitleView.text = it }
        }
    }

    private fun setupUI() {
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, such as behind
        // the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Starting state: footer and toggle button are invisible but keep their space, the cards
        // container is gone, and the icon shows sound off until music plays.
        footerContainer.invisible()
        toggleCardsButton.invisible()
        audioButton.setImageResource(R.drawable.icon_sound_off)
        cardsContainer.gone()

        closeButton.setOnClickListener { viewModel.close() }
        audioButton.setOnClickListener { toggleAudioState() }
        listenAndRelaxButton.setOnClickListener { viewModel.listenAndRelax() }
        // The branch is picked from the current flag before it is flipped; the collector sets the
        // same flag again when the Expand or Collapse action arrives.
        toggleCardsButton.setOnClickListener {
            if (areCardsVisible) {
                viewModel.collapseContent()
            } else {
                viewModel.expandContent()
            }
            areCardsVisible = !areCardsVisible
        }
    }

    private fun fadeOutContainer() {
        animateFragmentOut(cardsContainer)
        animateButtonToBottom(toggleCardsButton)
    }

    private fun fadeInContainer(includeFooter: Boolean) {
        cardsContainer.visible()
        animateFragmentIn(cardsContainer)
        if (includeFooter) {
            animateFragmentIn(footerContainer)
        }
        animateButtonToTop(toggleCardsButton)
    }

    private fun toggleAudioState(listenAndRelaxClicked: Boolean = false) {
        when {
            // If the player is playing, it is paused; otherwise it starts only once prepared. If
            // it is neither playing nor prepared, the click does nothing.
            mediaPlayer.isPlaying && !listenAndRelaxClicked -> {
                viewModel.muteMusic()
                mediaPlayer.pause()
            }
            isMusicPrepared -> {
                viewModel.playMusic()
                mediaPlayer.start()
            }
        }
    }

    private fun togglePullPushButton(showArrowPush: Boolean) {
        toggleCardsButton.setImageResource(if (showArrowPush) R.drawable.push else R.drawable.pull)
    }

    private fun animateFragmentIn(
        container: View,
    ) {
        // Fades from 0 to 1 while sliding up from one view-height below its place to 0, over 500
        // ms. A view just switched from gone may not be measured yet, so its height is 0 and only
        // the fade shows.
        val alphaAnim = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f)
        val translateAnim = ObjectAnimator.ofFloat(
            container, "translationY", container.height.toFloat(), 0f
        )

        AnimatorSet().apply {
            playTogether(alphaAnim, translateAnim)
            duration = 500
            start()
        }
    }

    private fun animateFragmentOut(
        container: View,
    ) {
        // Mirror of animateFragmentIn: fades to 0 and slides down by its own height. The view
        // keeps its visibility, so it stays in the layout while transparent.
        val alphaAnim = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f)
        val translateAnim = ObjectAnimator.ofFloat(
            container, "translationY", 0f, container.height.toFloat()
        )

        AnimatorSet().apply {
            playTogether(alphaAnim, translateAnim)
            duration = 500
            start()
        }
    }

    private fun animateButtonToTop(button: AppCompatImageButton) {
        val animator = ObjectAnimator.ofFloat(
            button, "translationY",
            0f,
            -(cardsContainer.height + button.height.toFloat() * 2) + 50
        ).apply {
            duration = 500
        }

        animator.start()
    }

    private fun animateButtonToBottom(button: AppCompatImageButton) {
        // Starts from the button's current translationY, so it returns smoothly to 0 from wherever
        // the move up left it.
        val animator = ObjectAnimator.ofFloat(
            button,
            "translationY",
            button.translationY,
            0f
        ).apply {
            duration = 500 // Duración de la animación en milisegundos
        }
        animator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's native resources; mediaPlayer must not be used after this.
        mediaPlayer.release()
    }

    private fun initializeMediaPlayer(): MediaPlayer {
        return MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )

            // When the track ends, the view model is told music is muted and the icon goes back to
            // sound off, so the next click starts playback again.
            setOnCompletionListener {
                viewModel.muteMusic()
                audioButton.setImageResource(R.drawable.icon_sound_off)
            }

            setOnPreparedListener {
                isMusicPrepared = true
            }

            try {
                setDataSource(musicUrl)
                // If setDataSource throws IOException, the stack trace is printed and prepareAsync
                // is skipped; isMusicPrepared then stays false, so the audio button never starts
                // playback.
                prepareAsync() // Preparen en background (no bloquea el hilo UI)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun navigateToMeditation() {
        // Pauses the music before leaving for the next screen.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        // Opens a fixed meditation exercise by id. This activity is not finished, so the user
        // returns here with the music paused.
        val intent = MultiStepExerciseBaseActivity.getIntent(
            context = this,
            exerciseId = "meditation_96_forest_journey"
        )
        startActivity(intent)
    }

    private fun navigateToJournal() {
        // Pauses playing music, then opens a new mood-journal entry; mood selection is not
        // skipped.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        startActivity(
            MoodFlowActivity.getNewEntryIntent(
                context = this,
                moodKey = "",
                skipMoodSelection = false
            )
        )
    }

    private fun navigateToPrograms() {
        // Pauses playing music and opens a fixed skill-practice exercise by id, leaving this
        // screen on the back stack.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        startActivity(
            MultiStepExerciseBaseActivity.getIntent(
                context = this,
                exerciseId = "skill_practice_acceptance_section_4"
            )
        )
    }
}
