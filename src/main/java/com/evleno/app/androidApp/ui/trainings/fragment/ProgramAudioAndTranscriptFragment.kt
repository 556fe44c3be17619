/*
 * Shows an audio player, and for theory items an HTML transcript, for one training item described
 * by the arguments that the getInstance factories build. Each visible resume fills the views,
 * binds to AudioPlayerService and observes the shared view model. Once connected, the fragment
 * registers its callback and sends a foreground prepare intent for the audio URL. Service
 * callbacks update the isPrepared and isPlaying flags, the progress bar and the time labels. The
 * stop callback and reaching the end of the transcript both call enableNext on the activity-scoped
 * view model, while showAudio and the scroll direction decide which container shows and the
 * showSkip value.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.ImageButton
import android.widget.ToggleButton
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.tools.audio.AudioPlayerService
import com.evleno.app.androidApp.ui.trainings.ModuleContentActivity
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.getTimeString
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.data.model.Exercise
import java.time.Duration

/**
 * Implements OnScrollChangeListener so that it can register itself on the transcript scroll view
 * in setupUI.
 */
class ProgramAudioAndTranscriptFragment: Fragment(R.layout.fragment_program_audio_and_transcript), NestedScrollView.OnScrollChangeListener {

    /**
     * Scoped to the host activity, so showAudio, showSkip and enableNext are shared with the
     * activity and the other fragments it hosts.
     */
    private val theoryViewModel: ModuleContentActivity.TheoryViewModel by activityViewModels()

    /**
     * Every view below is looked up through requireView, so it must first be read only after the
     * view exists; otherwise requireView throws.
     */
    private val contentTypeTagTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_content_tag) }

    private val contentTypeTextTagTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_content_text_tag) }

    private val currentTimeTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tvCurrentTime) }
    private val totalTimeTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tvTotalTime) }

    private val audioTitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_audio_player_title) }
    private val audioSubtitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_audio_player_subtitle) }
    private val audioProgressBar: LinearProgressIndicator by lazy { requireView().findViewById(R.id.sb_audio_player_progress) }

    private val rewindButton: ImageButton by lazy { requireView().findViewById(R.id.btn_rewind) }
    private val playPauseButton: ToggleButton by lazy { requireView().findViewById(R.id.btn_play) }
    private val forwardButton: ImageButton by lazy { requireView().findViewById(R.id.btn_forward) }

    private val audioTheoryContainer: LinearLayoutCompat by lazy { requireView().findViewById(R.id.ll_audio_container) }

    private val loadingView: View by lazy { requireView().findViewById(R.id.progress_bar_loading_view) }

    private val transcriptTitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_transcript_title) }
    private val transcriptSubtitleTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_transcript_subtitle) }
    private val transcriptTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_transcript_text) }
    private val textContainerScrollView: NestedScrollView by lazy { requireView().findViewById(R.id.nsv_text_container) }

    /**
     * Null until the service connects, so the button listeners use safe calls and do nothing
     * before binding.
     */
    private var audioService: AudioPlayerService? = null
    /**
     * isBound is true from the connection until unbindService or a disconnect; isPrepared runs
     * from onPrepared until onStopped; isPlaying follows started, paused and stopped. setupUI
     * reads these flags to restore the controls on resume.
     */
    private var isBound = false
    private var isPrepared = false
    private var isPlaying = false
    /**
     * Kept so that setupUI can remove the previous back callback before adding a new one on each
     * resume.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * The flags change at once, but the view updates run through runOnUiThread and are skipped
     * when the fragment has no activity.
     */
    private var audioPlayerCallback: AudioPlayerService.Callback = object : AudioPlayerService.Callback {
        override fun onPrepared(duration: Int, isPlaying: Boolean) {
            isPrepared = true
            activity?.runOnUiThread {
                changeIsEnabledPlaybackButtons(true)
                // The bar's max is the duration in milliseconds, so onProgress values in the same
                // unit fill it in proportion: 90000 of 180000 fills half.
                audioProgressBar.max = duration
                playPauseButton.isChecked = isPlaying
                currentTimeTextView.text = Duration.ofMillis(0).getTimeString(requireContext())
                totalTimeTextView.text = Duration.ofMillis(duration.toLong()).getTimeString(requireContext())
            }
        }

        override fun onStarted() {
            isPlaying = true
        }

        override fun onPaused() {
            isPlaying = false
        }

        // Clearing both flags makes a later resume show the loading view again if there is a URL.
        // Unchecking the button also fires its checked-change listener.
        override fun onStopped() {
            isPlaying = false
            isPrepared = false

            activity?.runOnUiThread {
                playPauseButton.isChecked = false
            }

            theoryViewModel.enableNext()
        }

        override fun onReset() {
            activity?.runOnUiThread {

            }
        }

        override fun onProgress(currentTime: Int) {
            activity?.runOnUiThread {
                // Skips redundant writes when the service reports the same position again.
                if (audioProgressBar.progress != currentTime) {
                    audioProgressBar.progress = currentTime
                    context?.let {
                        currentTimeTextView.text = Duration.ofMillis(currentTime.toLong()).getTimeString(it)
                    }
                }
            }
        }
    }

    /**
     * The callback is registered before startService sends the prepare intent, so onPrepared from
     * that preparation is delivered here.
     */
    private val playerServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            audioService = (service as AudioPlayerService.AudioPlayerServiceBinder).getService()
            audioService?.setProgressCallback(audioPlayerCallback)
            isBound = true
            startService()
        }

        // Only clears the flag and the callback; the audioService reference is kept.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
            audioService?.clearCallback()
        }
    }

    /**
     * The arguments must come from getInstance; a missing type makes the cast throw.
     */
    private val sessionContentType: Type by lazy { requireArguments().getSerializable(KEY_SESSION_CONTENT_TYPE) as Type }
    /**
     * Missing strings default to empty. With an empty URL, no loading view is shown and no prepare
     * intent is sent.
     */
    private val sessionAudioUrl: String by lazy { requireArguments().getString(KEY_SESSION_AUDIO_URL, "") }

    private val sessionTitle: String by lazy { requireArguments().getString(KEY_SESSION_TITLE, "") }
    private val sessionSubtitle: String by lazy { requireArguments().getString(KEY_SESSION_SUBTITLE, "") }
    private val sessionTranscript: String by lazy { requireArguments().getString(KEY_SESSION_TRANSCRIPT, "") }

    private val contentId: String by lazy { requireArguments().getString(KEY_EXERCISE_ID, "") }
    private val trainingId: String by lazy { requireArguments().getString(KEY_TRAINING_ID, "") }
    private val moduleId: String by lazy { requireArguments().getString(KEY_MODULE_ID, "") }

    /**
     * setupUI runs before bindService, so listeners and view state are in place before callbacks
     * arrive. showAudioOrTranscriptUI runs last, so its observer can override the visibility that
     * setupUI sets.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            setupUI()
            bindService()
            showAudioOrTranscriptUI()
        }
    }

    /**
     * Old observers are removed first because this runs on every resume. Example: an AudioSession
     * with showAudio false shows the transcript, hides the player and posts showSkip false.
     */
    private fun showAudioOrTranscriptUI() {
        theoryViewModel.showAudio.removeObservers(viewLifecycleOwner)
        theoryViewModel.showAudio.observe(viewLifecycleOwner) {
            val show = it || sessionContentType == Type.AudioExercise

            textContainerScrollView.visibility = if(show.not()) { View.VISIBLE } else { View.GONE }

            audioTheoryContainer.visibility = if(show.not()) { View.GONE } else { View.VISIBLE }
            theoryViewModel.showSkip.postValue(show)
        }
    }

    /**
     * Unbinds only when the fragment is no longer visible at pause.
     */
    override fun onPause() {
        if (!isVisible) {
            unbindService()
        }
        super.onPause()
    }


    private fun setupUI() {
        // Without this removal, each resume would stack another back callback.
        backPressedCallback?.remove()
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Toggling the button goes through its checked-change listener and pauses
                // playback. The callback then disables itself, so the next back press goes to the
                // dispatcher's other handlers.
                override fun handleOnBackPressed() {
                    if (isPlaying && isBound) {
                        playPauseButton.toggle()
                    }
                    isEnabled = false
                }
            }.also { backPressedCallback = it }
        )
        contentTypeTagTextView.text = getString(sessionContentType.typeTagText)
        contentTypeTextTagTextView.text = getString(sessionContentType.typeTagText)
        contentTypeTextTagTextView.setTextColor(ContextCompat.getColor(requireContext(), sessionContentType.typeColor))

        audioTitleTextView.text = sessionTitle
        audioSubtitleTextView.text = sessionSubtitle

        val containsUrl = sessionAudioUrl.isNotBlank()
        // Example: resuming after onPrepared, or with a blank URL, hides the loading view.
        loadingView.visibility = if(containsUrl && !isPrepared) { View.VISIBLE } else { View.GONE }
        changeIsEnabledPlaybackButtons(isPrepared)
        playPauseButton.isChecked = isPlaying
        // CompoundButton also fires this listener on programmatic isChecked changes, so onStopped
        // and the back press reach pauseAudio through it.
        playPauseButton.setOnCheckedChangeListener { _, b ->
            if(b) {
                audioService?.playAudio()
            } else {
                audioService?.pauseAudio()
            }
        }
        forwardButton.setOnClickListener {
            audioService?.fastForwardAudio()
        }
        rewindButton.setOnClickListener {
            audioService?.rewindAudio()
        }

        transcriptTitleTextView.text = sessionTitle
        transcriptSubtitleTextView.text = sessionSubtitle
        transcriptTextView.text = HtmlWrapper.fromHtml(sessionTranscript)
        textContainerScrollView.setOnScrollChangeListener(this@ProgramAudioAndTranscriptFragment)

        // Default layout: AudioSession shows the transcript and AudioExercise shows the player.
        // The showAudio observer may switch these.
        textContainerScrollView.visibility = if(sessionContentType == Type.AudioSession) View.VISIBLE else View.GONE
        val isAudioExercise = sessionContentType == Type.AudioExercise
        audioTheoryContainer.visibility = if(isAudioExercise) View.VISIBLE else View.GONE
        if(isAudioExercise) {
            theoryViewModel.showSkip.postValue(true)
        }
    }

    /**
     * The last child is the scrolled content, which is at the end when its bottom equals the
     * viewport height plus scrollY. Example: bottom 2000, height 800 and scrollY 1200 give 0, so
     * next is enabled. Content no taller than the view also counts. Otherwise showSkip is true
     * only while scrolling up.
     */
    override fun onScrollChange(nestedScrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        nestedScrollView?.let {
            println()
            val containerView = it.getChildAt(it.childCount - 1)
            val fitsInScrollView = containerView.height <= it.height
            if ((containerView.bottom - (it.height + it.scrollY)) == 0 || fitsInScrollView) {
                theoryViewModel.enableNext()
            } else {
                theoryViewModel.showSkip.postValue(oldScrollY > scrollY)
            }
        }
    }

    /**
     * Enabling also hides the loading view; disabling leaves it as it is.
     */
    private fun changeIsEnabledPlaybackButtons(isEnabled: Boolean) {
        playPauseButton.isEnabled = isEnabled
        rewindButton.isEnabled = isEnabled
        forwardButton.isEnabled = isEnabled
        if(isEnabled) {
            loadingView.visibility = View.GONE
        }
    }

    /**
     * Runs only with an attached activity and a non-blank URL. The content type is mapped to the
     * tag passed in the intent, and the when covers both enum values.
     */
    private fun startService() {
        activity?.let {
            if (sessionAudioUrl.isNotBlank()) {
                ContextCompat.startForegroundService(
                    it, AudioPlayerService.getPrepareIntentForJourney(
                        it,
                        sessionAudioUrl,
                        sessionTitle,
                        sessionSubtitle,
                        trainingId,
                        moduleId,
                        contentId,
                        when (sessionContentType) {
                            Type.AudioSession -> "theory"
                            Type.AudioExercise -> "audio"
                        }
                    )
                )
            }
        }
    }

    private fun bindService() {
        // BIND_AUTO_CREATE creates the service if needed. The result arrives in
        // playerServiceConnection, which then starts it in the foreground.
        requireContext().bindService(
            AudioPlayerService.getIntent(requireContext()),
            playerServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * The callback is cleared first so no more updates reach this fragment. An
     * IllegalArgumentException from unbindService is logged and not rethrown.
     */
    private fun unbindService() {
        if (isBound) {
            audioService?.clearCallback()
            isBound = false
            try {
                requireContext().unbindService(playerServiceConnection)
            } catch (error: IllegalArgumentException) {
                AndroidLogger.debug("AudioContentFragment -> Error on unbinding service: $error")
            }
        }
    }

    /**
     * Public for the host: it stops the service only once audio has been prepared, and it unbinds
     * in every case.
     */
    fun stopAudio() {
        if(isPrepared) {
            audioService?.stopAudio()
        }
        unbindService()
    }

    /**
     * The argument keys are shared by both getInstance overloads and the lazy argument readers.
     */
    companion object {
        private const val KEY_SESSION_CONTENT_TYPE = "sessionContentType"
        private const val KEY_SESSION_AUDIO_URL = "sessionAudioUrl"
        private const val KEY_SESSION_TITLE = "sessionTitle"
        private const val KEY_SESSION_SUBTITLE = "sessionSubtitle"
        private const val KEY_SESSION_TRANSCRIPT = "sessionTranscript"
        private const val KEY_EXERCISE_ID = "exerciseId"
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"

        /**
         * Maps each type to its tag string and tag color resources for setupUI.
         */
        private val Type.typeTagText: Int get() = when(this) {
            Type.AudioSession -> R.string.training_content_type_tag_text_content
            Type.AudioExercise -> R.string.training_content_type_tag_text_audio_exercise
        }

        private val Type.typeColor: Int get() = when(this) {
            Type.AudioSession -> R.color.flame_pea
            Type.AudioExercise -> R.color.exercise_grey
        }

        /**
         * A theory item becomes an AudioSession carrying its transcript.
         */
        fun getInstance(audioTheory: Exercise.AudioTheory, trainingId: String, moduleId: String): ProgramAudioAndTranscriptFragment =
            ProgramAudioAndTranscriptFragment().apply {
                arguments = bundleOf(
                    KEY_SESSION_CONTENT_TYPE to Type.AudioSession,
                    KEY_SESSION_TITLE to audioTheory.title,
                    KEY_SESSION_SUBTITLE to audioTheory.subtitle,
                    KEY_SESSION_AUDIO_URL to audioTheory.audioUrl,
                    KEY_SESSION_TRANSCRIPT to audioTheory.transcript,
                    KEY_TRAINING_ID to trainingId,
                    KEY_EXERCISE_ID to audioTheory.id,
                    KEY_MODULE_ID to moduleId
                )
            }

        /**
         * An audio exercise becomes an AudioExercise with an empty transcript.
         */
        fun getInstance(audioExercise: Exercise.Audio, trainingId: String, moduleId: String): ProgramAudioAndTranscriptFragment =
            ProgramAudioAndTranscriptFragment().apply {
                arguments = bundleOf(
                    KEY_SESSION_CONTENT_TYPE to Type.AudioExercise,
                    KEY_SESSION_TITLE to audioExercise.title,
                    KEY_SESSION_SUBTITLE to audioExercise.subtitle,
                    KEY_SESSION_AUDIO_URL to audioExercise.audioUrl,
                    KEY_SESSION_TRANSCRIPT to "",
                    KEY_TRAINING_ID to trainingId,
                    KEY_EXERCISE_ID to audioExercise.id,
                    KEY_MODULE_ID to moduleId
                )
            }

        /**
         * The two content kinds; each when expression here covers both of them.
         */
        private enum class Type {
            AudioSession,
            AudioExercise
        }
    }

}
