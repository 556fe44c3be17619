/*
 * Shows one exercise step either as an audio player with title, subtitle and recommendation, or as
 * a scrollable HTML transcript, and keeps an ExoPlayer in step with the fragment lifecycle. When
 * the view is created it collects the exercise view model's actions, and an OpenPage action runs
 * setupUI, then showAudioOrTranscriptUI, then initAudioPlayer, in that order. The activity-scoped
 * theory view model's showAudio value can switch between the two layouts at any time, and it sets
 * shouldShowAudio, which onResume reads. onPause saves the play position for onResume to seek back
 * to, and scrolling the transcript swaps the skip button for the next button.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.androidApp.ui.modules.content.viewModel.TheoryViewModel
import com.evleno.app.androidApp.utils.audio.AndroidAudioUtils
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.utils.AudioTracker
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AudioAndTranscriptFragment : Fragment(R.layout.fragment_program_audio_and_transcript),
    NestedScrollView.OnScrollChangeListener {

    /**
     * Scoped to the activity, so its showAudio value is shared with whatever else in that activity
     * uses TheoryViewModel.
     */
    private val theoryViewModel: TheoryViewModel by activityViewModels()
    /**
     * Scoped to this fragment and built for the exerciseId argument, so it needs the arguments
     * from getInstance before first access.
     */
    internal val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }

    private val contentTypeTagTextViewAudio: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_content_tag_audio)
    }

    private val contentTypeTextTagViewTranscript: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_content_text_tag_transcript)
    }


    private val audioTitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_audio_player_title)
    }

    private val audioSubtitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_audio_player_subtitle)
    }

    private val audioRecommendationTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_audio_player_recommendation)
    }

    private val audioTheoryContainer: LinearLayoutCompat by lazy {
        requireView().findViewById(R.id.ll_audio_container)
    }

    private val nextButton: ExtendedFloatingActionButton by lazy {
        requireView().findViewById(R.id.button_next)
    }
    private val skipButton: ExtendedFloatingActionButton by lazy {
        requireView().findViewById(R.id.button_skip)
    }

    internal val loadingView: View by lazy {
        requireView().findViewById(R.id.progress_bar_loading_view)
    }

    // Theory UI Views
    private val transcriptTitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_transcript_title)
    }

    private val transcriptSubtitleTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_transcript_subtitle)
    }

    private val transcriptTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_transcript_text)
    }

    private val textContainerScrollView: NestedScrollView by lazy {
        requireView().findViewById(R.id.nsv_text_container)
    }

    private val playerView: PlayerControlView by lazy {
        requireView().findViewById(R.id.player_view)
    }

    internal val playbackSpeedBtn: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.exo_playback_speed)
    }

    /**
     * Built on first access. If the fragment has no context at that moment, the cached value stays
     * null for good and every player?. call becomes a no-op.
     */
    internal val player: ExoPlayer? by lazy {
        context?.let { AndroidAudioUtils.buildExoPlayer(it) }
    }

    /**
     * Null until the first onPause, so the first onResume plays without seeking.
     */
    private var playbackPosition: Long? = null
    /**
     * Set by the showAudio observer and read in onResume, so playback resumes only while the audio
     * layout is showing.
     */
    private var shouldShowAudio = false


    // get exerciseId from the arguments
    private val exerciseId: String by lazy {
        // requireArguments throws when the fragment was created without arguments. A missing key
        // yields an empty string.
        requireArguments().getString(KEY_EXERCISE_ID, "")
    }

    private val trainingId: String? by lazy {
        requireArguments().getString(KEY_TRAINING_ID, "")
    }

    private val moduleId: String by lazy {
        requireArguments().getString(KEY_MODULE_ID, "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs while the view lifecycle is at least CREATED and is cancelled when the view is
        // destroyed, so it never touches views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.actions.collect { action ->
                    when (action) {
                        is SingleExerciseViewModel.Action.OpenPage -> {
                            // Expects the page data to be AudioUI; any other ExerciseUiData type
                            // makes this cast throw ClassCastException.
                            val uiData = action.uiData as ExerciseUiData.AudioUI
                            setupUI(uiData)
                            showAudioOrTranscriptUI(uiData.toolInstructions)
                            initAudioPlayer(uiData.toolInstructions)
                        }

                        else -> {
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Shows the loading view when the value is true and removes it from layout when
                // false.
                viewModel.showLoading.collectLatest { show ->
                    loadingView.setVisibility(if (show) View.VISIBLE else View.GONE)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the fragment is visible and showing audio. For example, paused at
        // 42000 ms, it seeks back to 42000 before play.
        if (isVisible && shouldShowAudio) {
            playbackPosition?.let { player?.seekTo(it) }
            player?.play()
        }
    }

    /**
     * Sets the first visibility from the exercise type alone: Theory shows the transcript, while
     * Audio or Meditation shows the player and the skip button. The showAudio observer added right
     * after may override this.
     */
    private fun setupUI(uiData: ExerciseUiData.AudioUI) {
        val type = uiData.toolInstructions.exerciseType
        val title = uiData.toolInstructions.title
        val subtitle = uiData.toolInstructions.subtitle
        val recommendation = uiData.toolInstructions.recommendation
        val text = uiData.toolInstructions.text

        setupTypeTag(type)

        audioTitleTextView.text = title
        audioSubtitleTextView.text = subtitle
        audioRecommendationTextView.text = recommendation
        // Removes the recommendation from layout when the string is empty, so no blank gap is
        // left.
        audioRecommendationTextView.visibility = if (recommendation.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        transcriptTitleTextView.text = title
        transcriptSubtitleTextView.text = subtitle
        transcriptTextView.text = HtmlWrapper.fromHtml(text)

        // Registers this fragment as the scroll listener, so onScrollChange drives the next and
        // skip buttons for the transcript.
        textContainerScrollView.setOnScrollChangeListener(this)
        textContainerScrollView.visibility = if (type == ExerciseType.Theory) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val isAudioOrMeditation =
            type == ExerciseType.Audio || type is ExerciseType.Meditation
        audioTheoryContainer.visibility = if (isAudioOrMeditation) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isAudioOrMeditation) {
            skipButton.show()

        } else {
            nextButton.visible()
        }
        // Each button moves the view model on and then releases the player, so audio stops when
        // the user leaves the step.
        nextButton.setOnClickListener {
            viewModel.nextStep()
            player?.release()
        }
        skipButton.setOnClickListener {
            viewModel.skipStep()
            player?.release()
        }
    }

    /**
     * Both tags get the same text, but only the transcript tag is recoloured.
     */
    private fun setupTypeTag(type: ExerciseType) {
        contentTypeTagTextViewAudio.text = getString(getTypeTagText(type))
        contentTypeTextTagViewTranscript.text = getString(getTypeTagText(type))

        contentTypeTextTagViewTranscript.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                getTypeColor(type)
            )

        )
    }

    /**
     * Observes showAudio for as long as the view exists. For example, a Theory step shows the
     * player and hides the transcript when showAudio is true, while Audio or Meditation steps show
     * the player whatever the value. It also starts a collector for playback speed changes.
     */
    internal fun showAudioOrTranscriptUI(toolInstructions: ToolInstructions) {
        theoryViewModel.showAudio.observe(viewLifecycleOwner) { isAudioExercise ->
            shouldShowAudio =
                isAudioExercise ||
                    toolInstructions.exerciseType == ExerciseType.Audio ||
                    toolInstructions.exerciseType is ExerciseType.Meditation
            textContainerScrollView.visibility = if (shouldShowAudio) {
                View.GONE
            } else {
                View.VISIBLE
            }

            audioTheoryContainer.visibility = if (shouldShowAudio) {
                View.VISIBLE
            } else {
                View.GONE
            }

            shouldShowSkipButton(shouldShowAudio)

            if (shouldShowAudio) {
                player?.play()
            }
        }

        // Uses the fragment's lifecycleScope, not the view's, so this collector lives until the
        // fragment itself is destroyed.
        lifecycleScope.launch {
            viewModel.actions.collectLatest { action ->
                when (action) {
                    is SingleExerciseViewModel.Action.SetPlaybackSPeed -> {
                        // Maps each speed setting to the icon shown on the speed button, while
                        // action.speed.value is what the player actually uses.
                        val playbackSpeedImageResource = when (action.speed) {
                            SingleExerciseViewModel.PlaybackSpeed.REGULAR -> R.drawable.speed_1_0

                            SingleExerciseViewModel.PlaybackSpeed.QUARTER -> R.drawable.speed_1_25

                            SingleExerciseViewModel.PlaybackSpeed.HALF -> R.drawable.speed_1_5

                            SingleExerciseViewModel.PlaybackSpeed.THREE_QUARTERS -> R.drawable.speed_1_75

                            SingleExerciseViewModel.PlaybackSpeed.DOUBLE -> R.drawable.speed_2_0
                        }

                        player?.setPlaybackSpeed(action.speed.value)
                        playbackSpeedBtn.setImageResource(playbackSpeedImageResource)
                    }

                    else -> {}
                }
            }
        }
    }

    // setup player view

    internal fun initAudioPlayer(toolInstructions: ToolInstructions) {
        // Passes exerciseId as the content ID and trainingId as the program ID to the playback
        // tracking properties handed to prepare.
        val properties =
            AudioTracker.Properties.init(
                contentId = exerciseId,
                exerciseType = toolInstructions.exerciseType,
                programId = trainingId
            )
        val mediaItem = MediaItem.fromUri(toolInstructions.audioURL)

        // Connects the control view to the shared player before preparing the media item.
        playerView.setPlayer(player)

        player?.let {
            AndroidAudioUtils.prepare(it, mediaItem, properties)
        }

        playbackSpeedBtn.visible()
        // Only reports the player's current speed to the view model. The speed and icon change
        // only when a SetPlaybackSPeed action arrives in the collector started by
        // showAudioOrTranscriptUI.
        playbackSpeedBtn.setOnClickListener {
            player?.let {
                viewModel.setPlaybackSpeed(it.playbackParameters.speed)
            }
        }
    }

    override fun onPause() {
        // Saves the position before pausing so onResume can seek back to the same point.
        playbackPosition = player?.contentPosition
        player?.pause()
        super.onPause()
    }

    /**
     * Releases the player when the fragment is destroyed, even if the next or skip button already
     * released it.
     */
    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    /**
     * Needs the scroll view to hold at least one child. Its last child is measured against the
     * viewport.
     */
    override fun onScrollChange(
        nestedScrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        println()
        // For example, content 600 tall in an 800-tall view fits, so the next button shows without
        // any scrolling.
        val fitsInScrollView =
            nestedScrollView.getChildAt(nestedScrollView.childCount - 1).height <= nestedScrollView.height

        // For example, with the child's bottom at 1200, a view height of 800 and scrollY 400, the
        // result is 1200 − (800 + 400) = 0, so the end is reached.
        val reachedEndOfScroll =
            (nestedScrollView.getChildAt(nestedScrollView.childCount - 1).bottom - (nestedScrollView.height + nestedScrollView.scrollY)) == 0

        // True only when scrollY decreased, for example from 300 to 250. In that case the skip
        // button is shown, and otherwise it is hidden.
        val scrolledDownwards = oldScrollY > scrollY

        if (reachedEndOfScroll || fitsInScrollView) {
            nextButton.visible()
            skipButton.gone()
        } else {
            shouldShowSkipButton(scrolledDownwards)
        }
    }

    /**
     * Uses the floating button's show and hide, unlike the visible and gone helpers used for the
     * next button.
     */
    private fun shouldShowSkipButton(shouldShow: Boolean) {
        if (shouldShow) skipButton.show() else skipButton.hide()
    }


    /**
     * Can be called from outside to release the player, and leaves the player reference in place.
     */
    fun stopAudio() {
        player?.release()
    }

    companion object {
        private const val KEY_EXERCISE_ID = "exerciseId"
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"

        /**
         * Theory and any unmatched type get the content tag, while Audio and Meditation both get
         * the audio exercise tag.
         */
        private fun getTypeTagText(type: ExerciseType): Int =
            if (type == ExerciseType.Theory) {
                R.string.training_content_type_tag_text_content
            } else if (type == ExerciseType.Audio) {
                R.string.training_content_type_tag_text_audio_exercise
            } else if (type == ExerciseType.Meditation) {
                R.string.training_content_type_tag_text_audio_exercise
            } else {
                R.string.training_content_type_tag_text_content
            }

        /**
         * Theory is coloured flame_pea, and every other type gets exercise_grey.
         */
        private fun getTypeColor(type: ExerciseType): Int =
            if (type == ExerciseType.Theory) {
                R.color.flame_pea
            } else if (type == ExerciseType.Audio || type == ExerciseType.Meditation) {
                R.color.exercise_grey
            } else {
                R.color.exercise_grey
            }

        /**
         * Creates the fragment with its three IDs in the arguments bundle. trainingId may be null.
         */
        fun getInstance(
            exerciseId: String,
            moduleId: String,
            trainingId: String?
        ): AudioAndTranscriptFragment =
            AudioAndTranscriptFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_ID to exerciseId,
                    KEY_MODULE_ID to moduleId,
                    KEY_TRAINING_ID to trainingId
                )
            }
    }
}
