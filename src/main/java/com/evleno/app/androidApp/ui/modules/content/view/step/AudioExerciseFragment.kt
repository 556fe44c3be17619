/*
 * Plays one audio exercise step. It waits for the view model's first OpenPage action that carries
 * audio data, fills the text views from that step's tool instructions, and then connects a Media3
 * MediaController to AudioService. The controller is given a media item built from those
 * instructions and a notification icon that is decoded off the main thread. Favourite state and
 * loading visibility are collected from the view models while the view is at least CREATED. The
 * controller future is created in initAudioPlayer and released in onDestroyView, and
 * mediaController yields null until that future completes.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.content.ComponentName
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.media3.ui.PlayerControlView
import com.google.android.material.button.MaterialButton
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.androidApp.utils.audio.AndroidAudioUtils
import com.evleno.app.androidApp.utils.audio.AudioService
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.utils.AudioTracker
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AudioExerciseFragment : Fragment(R.layout.fragment_audio_exercise) {

    /**
     * Falls back to an empty string when the argument is absent; getInstance is the path that
     * stores it.
     */
    private val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID, "")
    }

    /**
     * The factory receives the exercise id, so the view model is built for this specific exercise.
     */
    internal val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }
    /**
     * Scoped to the parent fragment, so favourite state is shared with the enclosing multi-step
     * screen; requireParentFragment throws if this fragment is not nested.
     */
    internal val multiStepViewModel by viewModels<MultiStepExerciseViewModel>({
        requireParentFragment()
    })

    /**
     * Assigned only in initAudioPlayer, which runs after tool instructions arrive, so it may still
     * be uninitialized when the view is destroyed.
     */
    private lateinit var mediaControllerFuture: ListenableFuture<MediaController>
    internal lateinit var toolInstructions: Deferred<ToolInstructions>
    /**
     * Started in onViewCreated on Dispatchers.Default and awaited only once the controller has
     * connected, so decoding overlaps the connection.
     */
    internal lateinit var notificationIconByteArrayDeferred: Deferred<ByteArray>

    private val contentTypeTagTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_content_tag)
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

    private val finishExerciseButton: MaterialButton by lazy {
        requireView().findViewById(R.id.button_finish)
    }

    /**
     * Looked up in the hosting activity's layout, not the fragment's view; it is null when the
     * activity is not a MultiStepExerciseBaseActivity or lacks the id, hence the null-safe uses.
     */
    internal val bookmarkButton: AppCompatImageButton? by lazy {
        (activity as? MultiStepExerciseBaseActivity)?.findViewById(R.id.button_bookmark)
    }

    private val closeButton: AppCompatImageButton? by lazy {
        (activity as? MultiStepExerciseBaseActivity)?.findViewById(R.id.close_button)
    }

    internal val loadingView: View by lazy {
        requireView().findViewById(R.id.progress_bar_loading_view)
    }

    internal val playerView: PlayerControlView by lazy {
        requireView().findViewById(R.id.player_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resolves the tool instructions of the first audio step emitted by the view model
        toolInstructions = lifecycleScope.async {
            // The safe cast turns non-audio pages into null, which filterNotNull drops; first()
            // suspends until one audio page appears and then stops collecting, so later OpenPage
            // actions never change the instructions.
            viewModel.actions
                .filter { it is SingleExerciseViewModel.Action.OpenPage }
                .map { (it as SingleExerciseViewModel.Action.OpenPage).uiData as? ExerciseUiData.AudioUI }
                .filterNotNull()
                .map { it.toolInstructions }
                .first()
        }

        // Uses the fragment's lifecycleScope rather than the view's, like toolInstructions, so
        // both values outlive a view recreation.
        notificationIconByteArrayDeferred = lifecycleScope.async(Dispatchers.Default) {
            AndroidAudioUtils.getByteArray(
                requireContext().resources,
                R.drawable.audio_notification_icon
            )
        }

        // toolInstructions is a Deferred, so a restarted block gets the same completed value
        // without waiting for a new action.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                val instructions = toolInstructions.await()
                setUpTextUI(instructions)
                initAudioPlayer(instructions)
            }
        }

        // Each collection suspends indefinitely, so every stream needs its own launch; inside a
        // single block, the later collects would never start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectErrorCodes()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                multiStepViewModel.isFavourite.collect { isFavourite ->
                    bookmarkButton?.isSelected = isFavourite
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.showLoading.collect { isLoading ->
                    loadingView.isVisible = isLoading
                }
            }
        }

        addClickListeners()
    }

    override fun onDestroyView() {
        // Skips the release when the view is destroyed before instructions arrived, since the
        // future would not exist yet.
        if (::mediaControllerFuture.isInitialized) {
            MediaController.releaseFuture(mediaControllerFuture)
        }
        super.onDestroyView()
    }

    /**
     * Returns null without showing anything when the fragment is detached from a context.
     */
    internal fun showErrorToast(errorCode: Int) = context?.let { safeContext ->
        Toast.makeText(context, ErrorMessages.getText(safeContext, errorCode), Toast.LENGTH_SHORT).show()
    }

    private fun addClickListeners() {
        // Stops playback before advancing so the audio does not keep running into the next step;
        // if the controller is not connected yet, nothing is stopped.
        finishExerciseButton.setOnClickListener {
            mediaController?.stop()
            viewModel.nextStep()
        }
        bookmarkButton?.setOnClickListener {
            multiStepViewModel.onFavouritesClicked()
        }
    }

    internal fun setUpTextUI(toolInstructions: ToolInstructions) {
        audioTitleTextView.text = toolInstructions.title
        audioSubtitleTextView.text = toolInstructions.subtitle
        audioRecommendationTextView.text = toolInstructions.recommendation
        // An empty recommendation hides its view instead of leaving blank space.
        audioRecommendationTextView.visibility =
            if (toolInstructions.recommendation.isNotEmpty()) View.VISIBLE else View.GONE

        // Meditation steps show the bookmark and hide the close button; every other exercise type
        // does the opposite.
        if (toolInstructions.exerciseType is ExerciseType.Meditation) {
            setupMeditationUi()
            bookmarkButton?.visibility = View.VISIBLE
            closeButton?.visibility = View.GONE
        } else {
            bookmarkButton?.visibility = View.GONE
            closeButton?.visibility = View.VISIBLE
        }
    }

    private fun setupMeditationUi() {
        finishExerciseButton.isEnabled = true
        finishExerciseButton.setText(R.string.meditation_audio_button_finish_exercise)
        contentTypeTagTextView.setText(R.string.meditation_audio_tag)
        contentTypeTagTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.meditation_purple))
    }

    internal fun initAudioPlayer(toolInstructions: ToolInstructions) {
        val sessionToken =
            SessionToken(requireContext(), ComponentName(requireContext(), AudioService::class.java))
        // buildAsync returns immediately; the connection to AudioService completes later and
        // triggers the listener below.
        mediaControllerFuture = MediaController.Builder(requireContext(), sessionToken).buildAsync()
        val audioTrackerExerciseProperties =
            AudioTracker.Properties.init(exerciseId, toolInstructions.exerciseType)
        // directExecutor runs the listener on whichever thread completes the future, so the work
        // is moved into lifecycleScope, which runs on the main thread, before views and the
        // controller are touched.
        mediaControllerFuture.addListener({
            lifecycleScope.launch {
                // The getter yields null for a cancelled future, and the media item is then never
                // set.
                val controller = mediaController ?: return@launch
                playerView.player = controller
                val notificationIcon = notificationIconByteArrayDeferred.await()
                controller.setMediaItem(
                    AndroidAudioUtils.getMediaItem(
                        toolInstructions,
                        audioTrackerExerciseProperties,
                        notificationIcon
                    )
                )
                controller.prepare()
            }
        }, MoreExecutors.directExecutor())
        // The loading view is hidden as soon as the connection is requested, not when playback is
        // prepared.
        loadingView.gone()
    }

    internal val mediaController: MediaController?
        get() {
            // Because get() is only reached once isDone is true, it returns without blocking the
            // caller.
            return if (mediaControllerFuture.isDone && !mediaControllerFuture.isCancelled) {
                mediaControllerFuture.get()
            } else {
                null
            }
        }

    companion object {
        private const val KEY_EXERCISE_ID = "exerciseId"

        /**
         * Storing the id in the arguments bundle lets it survive fragment recreation, where a
         * constructor parameter would be lost.
         */
        fun getInstance(exerciseId: String) = AudioExerciseFragment().apply {
            arguments = bundleOf(KEY_EXERCISE_ID to exerciseId)
        }
    }
}
