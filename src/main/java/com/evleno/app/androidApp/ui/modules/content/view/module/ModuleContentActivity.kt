/*
 * Hosts a module's content as one full-screen step at a time, reading the module, optional program
 * and optional starting content ids from intent extras. Three view models are built lazily through
 * the nested factories. Flows are collected only while the activity is resumed, and each exercise
 * they deliver is turned into a fragment that replaces the one in fragment_container. The toolbar,
 * status bar, progress bar and buttons are changed on every step. Observation starts exactly once
 * per instance: from onCreate on a fresh start, or from onRestoreInstanceState after recreation.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.savedstate.SavedStateRegistryOwner

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultipleRatingExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.AudioAndTranscriptFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.InputTextPageFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.InsightExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.ModuleIntroFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.SummaryContentFragment
import com.evleno.app.androidApp.ui.modules.content.viewModel.AndroidModuleContentViewModel
import com.evleno.app.androidApp.ui.modules.content.viewModel.TheoryViewModel
import com.evleno.app.shared.viewModel.ContentMenuViewModel
import com.evleno.app.shared.viewModel.ModuleContentViewModel
import com.evleno.app.shared.viewModel.ProgramContentViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo
import com.evleno.app.shared.viewModel.data.content.ExerciseType

import kotlinx.coroutines.launch

class ModuleContentActivity : AppCompatActivity() {

    /**
     * Null when the extra is absent; getIntentForModule never sets it, and observeData then takes
     * the module-only path.
     */
    private val programId: String? by lazy {
        intent.extras?.getString(KEY_PROGRAM_ID, null)
    }

    internal val moduleId: String by lazy {
        // The non-null assertion throws on first access if the extra is missing; both intent
        // builders always set it.
        intent.extras?.getString(KEY_MODULE_ID, null)!!
    }

    private val startingContentId: String? by lazy {
        intent.extras?.getString(KEY_CURRENT_CONTENT_ID)
    }

    /**
     * The factory lambda runs only on the first access, and checkNotNull throws
     * IllegalStateException if that happens without a program id.
     */
    internal val programViewModel: ProgramContentViewModel by viewModels {
        ProgramContentViewModelFactory(checkNotNull(programId))
    }

    /**
     * Passing the activity as the SavedStateRegistryOwner gives the created view model a
     * SavedStateHandle that survives process recreation.
     */
    internal val moduleViewModel: ModuleContentViewModel by viewModels {
        ModuleContentViewModelFactory(this, moduleId, startingContentId)
    }

    internal val contentMenuViewModel: ContentMenuViewModel by viewModels {
        ContentMenuViewModelFactory(moduleId, programId)
    }

    private val theoryViewModel: TheoryViewModel by viewModels()

    /**
     * These lazy view lookups resolve on first use, so they must not be touched before
     * setContentView in onCreate.
     */
    internal val progressBar: View by lazy { findViewById(R.id.progress_bar_loading_view) }

    private val appBarLayout: AppBarLayout by lazy { findViewById(R.id.app_bar) }
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    internal val buttonBookmark: AppCompatImageButton by lazy { findViewById(R.id.button_bookmark) }
    private val buttonContentMenu: AppCompatImageButton by lazy { findViewById(R.id.button_content_menu) }
    private val buttonAudioToggle: AppCompatImageButton by lazy { findViewById(R.id.button_audio_toggle) }
    private val closeButton: AppCompatImageButton by lazy { findViewById(R.id.close_button) }

    private val stepProgressIndicator: LinearProgressIndicator by lazy { findViewById(R.id.lpi_step_progress) }

    /**
     * Adding custom back event handling here
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                moduleViewModel.previousStep()
                setColorsTopBar(R.color.training_peach)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_content)
        setupUI()
        // A non-null bundle means recreation, and onRestoreInstanceState starts observation in
        // that case, which avoids launching every collector twice.
        if (savedInstanceState == null) {
            observeData()
        }
    }

    private fun setupUI() {
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // Routing the toolbar arrow through the dispatcher makes it behave exactly like system
        // back, through onBackPressedCallback.
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        buttonAudioToggle.setOnClickListener {
            // A null LiveData value counts as false. The negation is posted, and the icon is
            // chosen from the old value: false posts true and shows icon_article, while true posts
            // false and shows icon_audio.
            val showAudioValue = theoryViewModel.showAudio.value ?: false
            theoryViewModel.showAudio.postValue(!showAudioValue)
            buttonAudioToggle.setImageResource(if (showAudioValue) R.drawable.icon_audio else R.drawable.icon_article)
        }

        closeButton.setOnClickListener { finish() }

        buttonBookmark.setOnClickListener { moduleViewModel.setModuleToFavourite() }

        setupContentMenuButton()
    }

    private fun stopAudio() {
        // Only the first visible fragment is checked, and only an AudioAndTranscriptFragment is
        // told to stop. If the fragment manager is already destroyed, the activity finishes
        // instead.
        if (!supportFragmentManager.isDestroyed) {
            val currentFragment =
                supportFragmentManager.fragments.firstOrNull() { it.isVisible }
            if (currentFragment is AudioAndTranscriptFragment) {
                currentFragment.stopAudio()
            }
        } else {
            finish()
        }
    }

    private fun observeData() {
        // An empty program id is treated like a missing one, so only a non-blank id selects the
        // program path.
        if (!programId.isNullOrEmpty())
            observeProgramData()
        else
            observeModuleData()
    }

    private fun observeProgramData() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the activity drops below RESUMED and
            // restarts it on the next resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeProgramActions()
            }
        }
    }

    /**
     * Collects all module data streams while the activity is resumed.
     */
    internal fun observeModuleData() {
        // Each collector gets its own coroutine so that one which suspends while collecting cannot
        // hold up the ones after it.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeShowLoading()
            }
        }
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeContentMenuActions()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeCurrentExercise()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeActions()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeStepProgress()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeShowDataConsentDialog()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeFavourite()
            }
        }
    }

    internal fun setupUI(
        currentExercise: ExerciseInfo,
        navigationFlag: ModuleContentViewModel.Action.Flag
    ) {
        // Called for every new exercise. The flag only chooses the slide direction, while the
        // exercise type drives the visibility of the toolbar, audio toggle and progress bar and
        // the top bar colour.
        appBarLayout.setExpanded(true, true)
        // Stops playback in the outgoing fragment before it is replaced.
        stopAudio()
        toolbar.isVisible = currentExercise.type != ExerciseType.ModuleSummary
        buttonAudioToggle.isVisible =
            (currentExercise is ExerciseInfo.Theory && currentExercise.hasAudio)
        stepProgressIndicator.isVisible =
            currentExercise.type != ExerciseType.ModuleIntroduction
        if (currentExercise.type == ExerciseType.ModuleIntroduction) {
            setColorsTopBar(R.color.backgroundLight)
        } else {
            setColorsTopBar(R.color.training_peach)
        }
        // A fragment still held by the manager under the exercise id is reused; otherwise a new
        // one is built for the exercise type.
        var nextFragment: Fragment =
            supportFragmentManager.findFragmentByTag(currentExercise.id)
                ?: getFragment(currentExercise)
        if (!supportFragmentManager.isDestroyed) {
            // The bookmark button shows only on the intro of a standalone module, and the close
            // button takes its place everywhere else, so exactly one of them is visible.
            val showBookmarkButton: Boolean =
                nextFragment is ModuleIntroFragment && moduleViewModel.isStandalone()
            buttonBookmark.isVisible = showBookmarkButton
            closeButton.isVisible = !showBookmarkButton

            supportFragmentManager.commit {
                setReorderingAllowed(true)
                // BACKWARD slides the new page in from the left; every other flag slides it in
                // from the right.
                if (navigationFlag == ModuleContentViewModel.Action.Flag.BACKWARD) {
                    setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                } else {
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                // Tagging with the exercise id is what lets the findFragmentByTag lookup above
                // find this fragment again.
                replace(
                    R.id.fragment_container,
                    nextFragment,
                    currentExercise.id
                )
            }
        } else {
            finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs only when there is saved state to restore, which covers the recreation case skipped
        // in onCreate.
        observeData()
    }

    internal fun setupUI(stepProgress: Float) {
        // stepProgress is a fraction of the indicator's max; 0.25 with a max of 100 sets progress
        // 25, and toInt truncates any remainder.
        stepProgressIndicator.setProgress((stepProgress * stepProgressIndicator.max).toInt())
    }

    private fun setupContentMenuButton() {
        buttonContentMenu.setOnClickListener {
            // A new menu dialog is created on every tap, tagged with its class name.
            ModuleContentMenuFragment
                .getInstance().show(
                    supportFragmentManager,
                    ModuleContentMenuFragment::class.java.name
                )
        }
    }

    private fun getFragment(content: ExerciseInfo): Fragment {
        // Theory, meditation and audio all share the audio-and-transcript page, which also
        // receives the module and program ids. MultipleChoice is matched by equality rather than
        // by type, and any type not listed gets an empty Fragment.
        return when (content.type) {
            is ExerciseType.ModuleIntroduction -> {
                ModuleIntroFragment.getInstance(content.id)
            }
            is ExerciseType.ModuleSummary -> {
                SummaryContentFragment.getInstance(content.id)
            }
            is ExerciseType.Theory, is ExerciseType.Meditation, is ExerciseType.Audio -> {
                AudioAndTranscriptFragment.getInstance(content.id, moduleId, programId)
            }
            is ExerciseType.TextInput -> {
                InputTextPageFragment.getInstanceForModule(content.id)
            }
            is ExerciseType.MultiStep, ExerciseType.MultipleChoice -> {
                MultiStepExerciseFragment.getInstance(content.id)
            }
            is ExerciseType.MultipleRating -> {
                MultipleRatingExerciseFragment.getInstance(content.id)
            }
            is ExerciseType.Reflection, is ExerciseType.Partner, is ExerciseType.Summary -> {
                InsightExerciseFragment.getInstanceForModule(content.id)
            }
            else -> Fragment()
        }
    }

    /**
     * Public so that code outside this class can hide or show the step bar after setupUI has set
     * it.
     */
    fun setProgressIndicatorVisibility(isVisible: Boolean) {
        stepProgressIndicator.isVisible = isVisible
    }

    private fun setColorsTopBar(color: Int) {
        // The colour argument is a resource id, resolved once for the toolbar and once for the
        // status bar so both always match.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, color))
        window.statusBarColor = ContextCompat.getColor(this, color)
    }

    class ProgramContentViewModelFactory(
        private val programId: String,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a request for a supertype of ProgramContentViewModel;
            // any unrelated class gets IllegalArgumentException.
            if (modelClass.isAssignableFrom(ProgramContentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ProgramContentViewModel(programId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * programId defaults to null, which matches a module opened without a program.
     */
    class ContentMenuViewModelFactory(
        private val moduleId: String,
        private val programId: String? = null
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ContentMenuViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ContentMenuViewModel(moduleId, programId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    class ModuleContentViewModelFactory(
        owner: SavedStateRegistryOwner,
        private val moduleId: String,
        private val startingContentId: String?,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        /**
         * The handle comes from the owner's saved state registry; the null default arguments mean
         * it starts empty on a fresh launch.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Matching is by exact class, and the returned instance is the Android subclass
            // AndroidModuleContentViewModel behind the shared ModuleContentViewModel type.
            if (modelClass == ModuleContentViewModel::class.java) {
                @Suppress("UNCHECKED_CAST")
                return AndroidModuleContentViewModel(handle, moduleId, startingContentId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

    companion object {
        /**
         * These keys are shared by the intent builders below and the lazy extras readers at the
         * top of the class.
         */
        private const val KEY_PROGRAM_ID = "KEY_PROGRAM_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_CURRENT_CONTENT_ID = "KEY_CURRENT_CONTENT_ID"
        /**
         * A null programId is stored as a null extra and read back as null, which gives the same
         * module-only behaviour as getIntentForModule.
         */
        fun getIntent(
            context: Context,
            programId: String?,
            moduleId: String,
            contentId: String? = null
        ): Intent {
            return Intent(context, ModuleContentActivity::class.java).apply {
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_PROGRAM_ID, programId)
                putExtra(KEY_CURRENT_CONTENT_ID, contentId)
            }
        }

        /**
         * Leaves out the program id entirely, so programViewModel must not be accessed for intents
         * built here.
         */
        fun getIntentForModule(
            context: Context,
            moduleId: String,
            contentId: String? = null
        ): Intent {
            return Intent(context, ModuleContentActivity::class.java).apply {
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_CURRENT_CONTENT_ID, contentId)
            }
        }
    }
}
