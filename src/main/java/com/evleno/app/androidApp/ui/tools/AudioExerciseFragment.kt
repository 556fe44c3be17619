/*
 * Plays a tool's audio through a bound foreground service and mirrors its playback state in this
 * screen. onResume binds to AudioPlayerService, and on connection the fragment registers its
 * callback and starts the service with a prepare intent for the tool. Tool details come from the
 * activity-scoped view model, and the tool and the binding can arrive in either order, so
 * whichever comes second calls startService. Service callbacks post progress, duration and play
 * state to the UI thread and keep flags that setupAudioPlayerUI uses to restore the controls on
 * resume.
 */
package com.evleno.app.androidApp.ui.tools

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.tools.audio.AudioPlayerService
import com.evleno.app.androidApp.ui.tools.notes.ExerciseNotesBottomSheetFragment
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.getTimeString
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.ToolDetailsViewModel
import java.time.Duration

class AudioExerciseFragment : Fragment(R.layout.fragment_audio_exercise) {
    private val viewModel: ToolDetailsViewModel by activityViewModels()
    private var audioService: AudioPlayerService? = null
    /**
     * These flags are written by the service callbacks and read by setupAudioPlayerUI, so the
     * controls match playback after the view resumes.
     */
    private var isPrepared = false
    private var isBound = false
    private var isPlaying = false
    /**
     * Stays null until the first AudioTool state; startService returns early while it is null.
     */
    private var tool: Tool? = null

    /**
     * Each lazy lookup calls requireView, so it must first be read after onViewCreated or it
     * throws.
     */
    private val contentTypeTagTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_content_tag)
    }
    private val currentTimeTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tvCurrentTime)
    }

    private val totalTimeTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tvTotalTime)
    }

    private val audioTitleTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_audio_player_title)
    }

    private val audioSubtitleTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_audio_player_subtitle)
    }

    private val audioProgressBar by lazy {
        requireView().findViewById<LinearProgressIndicator>(R.id.sb_audio_player_progress)
    }

    private val rewindButton by lazy {
        requireView().findViewById<ImageButton>(R.id.btn_rewind)
    }

    private val playPauseButton by lazy {
        requireView().findViewById<ToggleButton>(R.id.btn_play)
    }

    private val forwardButton by lazy {
        requireView().findViewById<ImageButton>(R.id.btn_forward)
    }

    private val finishExerciseButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_finish)
    }

    private val noteButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_note)
    }

    private val favouritesBtn by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_add_to_favourites)
    }

    private val loadingView by lazy {
        requireView().findViewById<View>(R.id.progress_bar_loading_view)
    }

    /**
     * Callbacks post their UI work with runOnUiThread, and activity?. skips that work once the
     * fragment is detached.
     */
    private val audioPlayerCallback = object : AudioPlayerService.Callback {
        override fun onProgress(currentTime: Int) {
            activity?.runOnUiThread {
                // Skips work when the position is unchanged; for example 65000 ms becomes a
                // 65-second Duration formatted by getTimeString.
                if (audioProgressBar.progress != currentTime) {
                    audioProgressBar.progress = currentTime
                    context?.let {
                        currentTimeTextView.text =
                            Duration.ofMillis(currentTime.toLong()).getTimeString(it)
                    }
                }
            }
        }

        override fun onPrepared(duration: Int, isPlaying: Boolean) {
            // Set before posting, so a later setupAudioPlayerUI sees the prepared state even if
            // the posted block has not run yet.
            isPrepared = true
            activity?.runOnUiThread {
                changeIsEnabledPlaybackButtons(true)
                // Max is the duration in milliseconds, so the millisecond positions from
                // onProgress map straight onto the bar.
                audioProgressBar.max = duration
                // Setting isChecked notifies the listener from addClickListeners when the state
                // changes, which calls playAudio or pauseAudio.
                playPauseButton.isChecked = isPlaying
                currentTimeTextView.text = Duration.ofMillis(0).getTimeString(requireContext())
                totalTimeTextView.text =
                    Duration.ofMillis(duration.toLong()).getTimeString(requireContext())
            }
        }

        // Only the flag changes here; the toggle is restored from it in setupAudioPlayerUI.
        override fun onStarted() {
            isPlaying = true
        }

        override fun onPaused() {
            isPlaying = false
        }

        // Clearing isPrepared makes the next resume show the loading view and disable the playback
        // buttons; the finish button is enabled here.
        override fun onStopped() {
            isPlaying = false
            isPrepared = false
            activity?.runOnUiThread {
                playPauseButton.isChecked = false
                finishExerciseButton.isEnabled = true
            }
        }

        override fun onReset() {}
    }

    private val playerServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast throws ClassCastException if the binder is not an AudioPlayerServiceBinder.
            audioService = (binder as AudioPlayerService.AudioPlayerServiceBinder).service
            audioService?.setProgressCallback(audioPlayerCallback)
            isBound = true
            // If the tool has not loaded yet, startService returns early and the details observer
            // starts playback later.
            startService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
            audioService?.clearCallback()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.addDetailsStateObserver {
            gone(loadingView)
            when (it) {
                is ToolDetailsViewModel.State.Details.AudioTool -> {
                    // Only the first AudioTool state can start the service; later states only
                    // refresh the title, subtitle and favourite icon.
                    val wasMissing = tool == null
                    tool = it.tool
                    setUpTextUI(it.tool)
                    // Starts only if the connection is already up; otherwise onServiceConnected
                    // does it.
                    if (wasMissing && isBound) startService()
                }

                is ToolDetailsViewModel.State.Error -> {
                    showErrorToast(it)
                }

                ToolDetailsViewModel.State.Loading -> {
                    visible(loadingView)
                }

                else -> {}
            }
        }
    }

    private fun showErrorToast(errorState: ToolDetailsViewModel.State.Error) {
        context?.let {
            Toast.makeText(it, ErrorMessages.getText(it, errorState.code), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Setup runs only while the fragment is visible, and binding happens at most once while
        // isBound is true.
        if (isVisible) {
            setupAudioPlayerUI()

            addClickListeners()
            if (!isBound) bindService()
        }
    }

    override fun onDestroy() {
        unbindService()
        super.onDestroy()
    }

    override fun onPause() {
        // A visible fragment keeps its binding across pause, and onResume then skips rebinding
        // because isBound is still true.
        if (!isVisible) {
            unbindService()
        }
        super.onPause()
    }

    private fun setUpTextUI(tool: Tool) {
        audioTitleTextView.text = tool.title
        audioSubtitleTextView.text = tool.subtitle
        favouritesBtn.setImageResource(
            if (tool.isFavourite) R.drawable.ic_favorite_selected else R.drawable.ic_favorite_unselected
        )
    }

    private fun setupAudioPlayerUI() {
        contentTypeTagTextView.text = getString(R.string.meditation_audio_content_tag)
        contentTypeTagTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.tools_dark_blue
            )
        )
        // changeIsEnabledPlaybackButtons applies the same visibility rule again from isPrepared.
        loadingView.visibility = if (!isPrepared) View.VISIBLE else View.GONE
        changeIsEnabledPlaybackButtons(isPrepared)
        // On the first resume no listener is attached yet because addClickListeners runs after
        // this.
        playPauseButton.isChecked = isPlaying
    }

    private fun addClickListeners() {
        playPauseButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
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

        finishExerciseButton.setOnClickListener {
            viewModel.openFeedbackOrSummary()
        }

        favouritesBtn.setOnClickListener {
            // Ignored until a tool has loaded.
            tool?.let { viewModel.onFavouritesClicked() }
        }

        noteButton.setOnClickListener {
            // The notes sheet is keyed by the tool id and added under its class name as the tag.
            tool?.id?.let {
                ExerciseNotesBottomSheetFragment.getInstance(it)
                    .show(
                        parentFragmentManager,
                        ExerciseNotesBottomSheetFragment::class.java.name
                    )
            }
        }
    }

    private fun changeIsEnabledPlaybackButtons(isEnabled: Boolean) {
        playPauseButton.isEnabled = isEnabled
        rewindButton.isEnabled = isEnabled
        forwardButton.isEnabled = isEnabled
        // The loading view is shown exactly when the playback buttons are disabled.
        loadingView.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    private fun startService() {
        // The loading view is hidden before the start request; onPrepared later enables the
        // buttons.
        gone(loadingView)
        // Each elvis return exits startService when the fragment is detached or the tool is
        // missing, so no intent is sent.
        ContextCompat.startForegroundService(
            activity ?: return,
            AudioPlayerService.getPrepareIntentForTool(activity ?: return, tool ?: return)
        )
    }

    private fun bindService() {
        // BIND_AUTO_CREATE creates the service if needed; isBound becomes true only in
        // onServiceConnected.
        requireContext().bindService(
            AudioPlayerService.getIntent(requireContext()),
            playerServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    private fun unbindService() {
        // unbindService throws IllegalArgumentException for an unregistered connection; that case
        // is logged and isBound is cleared anyway.
        if (isBound)
            try {
                requireContext().unbindService(playerServiceConnection)
            } catch (e: IllegalArgumentException) {
                AndroidLogger.debug("AudioContentFragment -> Error on unbinding service: $e")
            }
        isBound = false
    }

    companion object {
        /**
         * Takes no arguments; the tool comes from the shared ToolDetailsViewModel.
         */
        fun getInstance(): AudioExerciseFragment {
            return AudioExerciseFragment()
        }
    }
}
