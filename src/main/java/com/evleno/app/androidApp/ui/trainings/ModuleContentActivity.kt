/*
 * Plays a module's content one page at a time. The activity reads the training, module, starting
 * content and editing flag from its intent extras and builds ModuleContentViewModel through the
 * factory. It swaps a fragment into the container each time that view model reports a Success
 * state. The activity-scoped TheoryViewModel carries signals from the page back to the activity:
 * whether Next is enabled, whether Skip shows, the audio/article toggle and the input to save.
 * Back, close, skip and next all go to ModuleContentViewModel, whose state observer then shows new
 * content, opens feedback, finishes or shows a toast.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.trainings.fragment.BaseExerciseFragment
import com.evleno.app.androidApp.ui.trainings.fragment.ContentFragment
import com.evleno.app.androidApp.ui.trainings.fragment.InputTextPageFragment
import com.evleno.app.androidApp.ui.trainings.fragment.InsightExerciseFragment
import com.evleno.app.androidApp.ui.trainings.fragment.IntroductionContentFragment
import com.evleno.app.androidApp.ui.trainings.fragment.MultiStepExerciseContainerFragment
import com.evleno.app.androidApp.ui.trainings.fragment.ProgramAudioAndTranscriptFragment
import com.evleno.app.androidApp.ui.trainings.fragment.SummaryContentFragment
import com.evleno.app.androidApp.ui.trainings.viewModel.AndroidModuleContentViewModel
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.invisible
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.viewModel.ModuleContentViewModel

class ModuleContentActivity : AppCompatActivity() {

    /**
     * Training and module ids are required extras. If either is missing, the !! throws when the
     * value is first read, which happens when the view model factory is first built.
     */
    private val trainingId by lazy { intent.extras?.getString(KEY_TRAINING_ID, null)!! }
    private val moduleId by lazy { intent.extras?.getString(KEY_MODULE_ID, null)!! }
    private val currentContentId by lazy { intent.extras?.getString(KEY_CURRENT_CONTENT_ID) ?: null }
    private val openForEditing by lazy { intent.extras?.getBoolean(KEY_OPEN_FOR_EDITING) ?: false }
    /**
     * The factory is only asked to create an instance when the store has none. After a
     * configuration change, the existing view model and its position are reused.
     */
    private val viewModel: ModuleContentViewModel by viewModels {
        ModuleContentViewModelFactory(this, trainingId, moduleId, currentContentId, openForEditing)
    }
    /**
     * Its values are reset by clearContentToSave on every Success, so each new page starts with
     * Next and Skip hidden.
     */
    private val theoryViewModel: TheoryViewModel by viewModels()

    private val progressBar by lazy { findViewById<View>(R.id.progress_bar_loading_view) }
    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.app_bar) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val buttonClose by lazy { findViewById<AppCompatImageButton>(R.id.button_close) }
    private val buttonContentMenu by lazy { findViewById<AppCompatImageButton>(R.id.button_content_menu) }
    private val buttonAudioToggle by lazy { findViewById<AppCompatImageButton>(R.id.button_audio_toggle) }
    private val stepProgressIndicator by lazy { findViewById<LinearProgressIndicator>(R.id.lpi_step_progress) }
    private val nextButton by lazy { findViewById<ExtendedFloatingActionButton>(R.id.button_next) }
    private val skipButton by lazy { findViewById<ExtendedFloatingActionButton>(R.id.button_skip) }
    private val contentFrameLayout by lazy { findViewById<FrameLayout>(R.id.content) }

    /**
     * Enabled from the start, so system back never finishes the activity directly. It asks the
     * view model to step back, and the activity only closes when a terminal state arrives.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.previousContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_training_content)

        setupUI()
        observeData()
    }

    private fun setupUI() {
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // The toolbar arrow goes through the dispatcher, so it takes the same path as the system
        // back gesture.
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        buttonClose.setOnClickListener {
            viewModel.closeContent()
        }
        // The icon is chosen from the value before the flip. If the old value is false, it posts
        // true and shows icon_article; if the old value is true, it posts false and shows
        // icon_audio.
        buttonAudioToggle.setOnClickListener {
            val showAudio = theoryViewModel.showAudio.value ?: false
            theoryViewModel.showAudio.postValue(showAudio.not())
            buttonAudioToggle.setImageResource(if (showAudio) R.drawable.icon_audio else R.drawable.icon_article)
        }

        // These set the starting visibility before any observer fires. Next is toggled as a plain
        // view, while Skip uses the floating button's animated show and hide.
        nextButton.gone()
        skipButton.visible()
        // distinctUntilChanged drops repeated equal values, so a fragment posting true again does
        // not re-run the visibility change.
        theoryViewModel.enableNext.distinctUntilChanged().observe(this) {
            if (it) nextButton.visible() else nextButton.gone()
        }
        theoryViewModel.showSkip.distinctUntilChanged().observe(this) {
            if (it) skipButton.show() else skipButton.hide()
        }
        skipButton.setOnClickListener {
            viewModel.skipContent()
        }
        nextButton.setOnClickListener {
            // Passes whatever input the page registered through enableNext, or null if it
            // registered none.
            viewModel.nextContent(theoryViewModel.contentToSave)
        }
    }

    /**
     * Looks only at the first visible fragment and stops playback only when that fragment is the
     * audio/transcript page. It runs before the replacement so the outgoing page's audio does not
     * keep playing.
     */
    private fun stopAudio() {
        supportFragmentManager.fragments
            .firstOrNull { it.isVisible }
            ?.let { it as? ProgramAudioAndTranscriptFragment }
            ?.stopAudio()
    }

    private fun observeData() {
        // The progress bar is hidden for every state and shown again only for Loading.
        viewModel.addStateObserver { state ->
            progressBar.visibility = View.GONE

            when (state) {
                ModuleContentViewModel.State.Unknown -> {
                    // ignore
                }

                ModuleContentViewModel.State.Loading -> {
                    progressBar.visibility = View.VISIBLE
                }

                is ModuleContentViewModel.State.Success -> {
                    appBarLayout.setExpanded(true, true)

                    // Stop current audio
                    stopAudio()

                    // Clearing hides both Next and Skip. The incoming fragment must enable them
                    // again through TheoryViewModel.
                    theoryViewModel.clearContentToSave()
                    val exercises = state.moduleContent.exercises
                    // stepProgress is a fraction of the indicator's max, and toInt truncates. For
                    // example, 0.257 with a max of 100 gives 25.
                    stepProgressIndicator.progress = (state.stepProgress * stepProgressIndicator.max).toInt()

                    // When the state has no current id, no fragment is replaced, but the menu
                    // button is still bound below. An id that matches no exercise falls back to
                    // the first one, and first() throws on an empty list.
                    state.currentContentId?.let { currentContentId ->
                        val currentContent = exercises.firstOrNull { it.id == currentContentId } ?: exercises.first()
                        toolbar.visibility = if (currentContent !is Exercise.Summary) View.VISIBLE else View.GONE
                        // Set before getFragment, because for AudioTheory getFragment then
                        // overrides this. A blank audioUrl makes the toggle invisible, which keeps
                        // its space.
                        buttonAudioToggle.visibility = if (currentContent is Exercise.AudioTheory) View.VISIBLE else View.GONE

                        val fragment = getFragment(currentContent, state.user, state.nextModuleId, state.nextModuleName)
                        // Committing on a destroyed fragment manager would throw, so the activity
                        // closes instead.
                        if (supportFragmentManager.isDestroyed) {
                            finish()
                            return@let
                        }

                        supportFragmentManager.beginTransaction().also {
                            it.setReorderingAllowed(true)
                            // Going back slides the new page in from the left; going forward
                            // slides it in from the right.
                            if (state.animateBack) {
                                it.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                            } else {
                                it.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                            }
                            it.replace(R.id.fragment_container, fragment)
                        }.commit()

                    }
                    // The listener is rebound on every Success and captures that state's values,
                    // so the menu always opens with the latest content and progress. A missing id
                    // is passed as an empty string.
                    buttonContentMenu.setOnClickListener {
                        val moduleWithContent = state.moduleContent
                        val moduleNumber = state.moduleNumber
                        val completedProgress = state.completedProgress
                        val contentId = state.currentContentId ?: ""

                        val contentMenu =
                            ModuleContentMenuFragment.getInstance(moduleWithContent, moduleNumber, completedProgress, contentId)
                        contentMenu.show(supportFragmentManager, ModuleContentMenuFragment::class.java.name)
                    }
                }

                is ModuleContentViewModel.State.Feedback -> {
                    // This activity is finished after launching feedback, so back from feedback
                    // does not return to the module.
                    startActivity(TrainingFeedbackActivity.getIntent(this, trainingId, moduleId))
                    finish()
                }

                is ModuleContentViewModel.State.Exit -> {
                    finish()
                }

                is ModuleContentViewModel.State.FinishTraining -> {
                    finish()
                }

                is ModuleContentViewModel.State.FinishEditing -> {
                    finish()
                }

                is ModuleContentViewModel.State.Error -> {
                    // Errors leave the current page in place and only show a short toast mapped
                    // from the error code.
                    Toast.makeText(this, ErrorMessages.getText(this, state.code), Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * Attaching ScrollingViewBehavior makes the content scroll together with the app bar, and null
     * detaches it. This assumes the frame's parent is a CoordinatorLayout, since the cast would
     * otherwise throw. requestLayout applies the change.
     */
    private fun setAppBarScrollingBehaviour(shouldScroll: Boolean) {
        (contentFrameLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior =
            if (shouldScroll) AppBarLayout.ScrollingViewBehavior() else null
        contentFrameLayout.requestLayout()
    }

    /**
     * Maps an exercise type to the fragment that renders it. The when picks the first matching
     * branch, so the specific subtypes must stay above the general Exercise branch. user and the
     * next-module values are only used by the Summary page.
     */
    private fun getFragment(
        content: Exercise,
        user: User? = null,
        nextModuleId: String? = null,
        nextModuleName: String? = null
    ) = when (content) {
        is Exercise.Introduction -> IntroductionContentFragment.getInstance(content)
        is Exercise.Summary -> SummaryContentFragment.getInstance(
            content,
            user,
            trainingId,
            nextModuleId,
            nextModuleName
        )
        is Exercise.AudioTheory -> ProgramAudioAndTranscriptFragment.getInstance(content, trainingId, moduleId)
            .also { if (content.audioUrl.isNotBlank()) buttonAudioToggle.visible() else buttonAudioToggle.invisible() }
        is Exercise.Audio -> ProgramAudioAndTranscriptFragment.getInstance(content, trainingId, moduleId)
        is Exercise.TextTheory -> ContentFragment.getInstance(content)
        is Exercise.TextInput -> InputTextPageFragment.getInstance(content)
        is Exercise.Classification -> InputTextPageFragment.getInstance(content)
        is Exercise.MultipleChoice -> MultiStepExerciseContainerFragment.getInstance(content)
        is Exercise.MultipleTextInput -> MultiStepExerciseContainerFragment.getInstance(content)
        is Exercise.MultipleRating -> MultiStepExerciseContainerFragment.getInstance(content)
        is Exercise.Reflection -> InsightExerciseFragment.getInstance(content)
        is Exercise.Partner -> InsightExerciseFragment.getInstance(content)
        is Exercise.Summary -> InsightExerciseFragment.getInstance(content)
        is Exercise -> BaseExerciseFragment.getInstance(content)
        else -> Fragment(R.layout.fragment_content_loading)
    }

    /**
     * Public so code outside the activity can hide or show the step indicator. GONE also frees the
     * indicator's space.
     */
    fun setProgressIndicatorVisibility(isVisible: Boolean) {
        stepProgressIndicator.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {

        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_TRAINING_ID = "KEY_TRAINING_ID"
        private const val KEY_CURRENT_CONTENT_ID = "KEY_CURRENT_CONTENT_ID"
        private const val KEY_OPEN_FOR_EDITING = "KEY_OPEN_FOR_EDITING"

        /**
         * A null contentId is stored as a null extra and read back as null. openForEditing
         * defaults to false, and the factory then passes it on as editingMode.
         */
        fun getIntent(
            context: Context,
            trainingId: String,
            moduleId: String,
            contentId: String? = null,
            openForEditing: Boolean = false
        ): Intent {
            val intent = Intent(context, ModuleContentActivity::class.java)
            intent.run {
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_TRAINING_ID, trainingId)
                putExtra(KEY_CURRENT_CONTENT_ID, contentId)
                putExtra(KEY_OPEN_FOR_EDITING, openForEditing)
            }
            return intent
        }
    }

    /**
     * Shared signals between the displayed page and the activity. contentToSave can only be
     * changed through these two methods.
     */
    internal class TheoryViewModel : ViewModel() {
        var contentToSave: ExerciseInput? = null
            private set
        val showAudio = MutableLiveData(false)
        val enableNext = MutableLiveData(false)
        val showSkip = MutableLiveData(true)

        /**
         * contentToSave is set at once, while the Next button appears only when the posted value
         * reaches the main thread.
         */
        fun enableNext(exerciseInput: ExerciseInput? = null) {
            contentToSave = exerciseInput
            enableNext.postValue(true)
        }

        /**
         * Called on every Success before the new page is added, so values left over from the
         * previous page never carry over.
         */
        fun clearContentToSave() {
            contentToSave = null
            enableNext.postValue(false)
            showSkip.postValue(false)
        }
    }

    /**
     * Creates the view model with the SavedStateHandle, so the launch values reach it only on
     * first creation. No default args are given.
     */
    class ModuleContentViewModelFactory(
        owner: SavedStateRegistryOwner,
        private val trainingId: String,
        private val moduleId: String,
        private val startingContentId: String?,
        private val editingMode: Boolean = false
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle) = when (modelClass) {
            // Only ModuleContentViewModel is supported, and it gets the Android implementation.
            // Any other class makes create throw IllegalArgumentException.
            ModuleContentViewModel::class.java -> AndroidModuleContentViewModel(handle, trainingId, moduleId, startingContentId, editingMode)
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
