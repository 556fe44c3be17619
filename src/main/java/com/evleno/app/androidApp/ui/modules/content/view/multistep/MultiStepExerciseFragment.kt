/*
 * Hosts one multi-step exercise. It reads an exercise id and two flags from its arguments, builds
 * a MultiStepExerciseViewModel through its own factory, and swaps child fragments into a container
 * as the view model emits actions. onViewCreated wires the back and close buttons and the system
 * back press to the view model, then observeData starts collectors for the consent dialog,
 * actions, errors and loading. Each action either ends the activity, opens feedback, or picks a
 * step fragment by exercise type and standalone mode. startFragment then swaps in that fragment,
 * sliding it in the direction given by the action's flag.
 */
package com.evleno.app.androidApp.ui.modules.content.view.multistep

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.visible
import com.evleno.app.androidApp.ui.modules.content.view.step.AudioExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.InputTextPageFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.InsightExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.MultiChoiceExerciseFragment
import com.evleno.app.androidApp.ui.modules.content.view.step.ToolIntroFragment
import com.evleno.app.androidApp.ui.modules.content.view.utils.ConsentDialogBuilder
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MultiStepExerciseFragment : Fragment(R.layout.fragment_multi_step_exercise) {

    companion object {
        private const val KEY_AS_DAILY_MEDITATION = "KEY_AS_DAILY_MEDITATION"
        private const val KEY_OPENED_FROM_NOTIFICATION = "OPENED_FROM_NOTIFICATION"
        private const val KEY_EXERCISE_ID = "KEY_EXERCISE_ID"

        /**
         * Packs all three values into the arguments bundle; the lazy properties below read them
         * back with the same keys, so both defaults are false.
         */
        fun getInstance(
            exerciseId: String,
            openedFromNotification: Boolean = false,
            isDailyMeditation: Boolean = false,
        ): MultiStepExerciseFragment {
            return MultiStepExerciseFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_ID to exerciseId,
                    KEY_OPENED_FROM_NOTIFICATION to openedFromNotification,
                    KEY_AS_DAILY_MEDITATION to isDailyMeditation
                )
            }
        }
    }

    /**
     * requireArguments throws if the fragment was built without arguments, so instances should
     * come from getInstance; a missing id becomes an empty string.
     */
    internal val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID) ?: ""
    }

    internal val isDailyMeditation: Boolean by lazy {
        requireArguments().getBoolean(KEY_AS_DAILY_MEDITATION, false)
    }

    private val openedFromNotification: Boolean by lazy {
        requireArguments().getBoolean(KEY_OPENED_FROM_NOTIFICATION, false)
    }

    /**
     * Reads through requireView, so the first access must happen while the fragment's view exists.
     */
    internal val loadingView: CircularProgressIndicator  by lazy {
        requireView().findViewById(R.id.progress_bar_loading)
    }

    /**
     * Passes the exercise id and daily-meditation flag into the view model's constructor; asking
     * it for any other view model class throws IllegalArgumentException.
     */
    class MultiStepExerciseViewModelFactory(
        private val exerciseId: String,
        private val isDailyMediation: Boolean = false,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MultiStepExerciseViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return MultiStepExerciseViewModel(
                    exerciseId,
                    isDailyMediation
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * The factory runs on first access, which in turn reads the lazy argument properties, so it
     * needs the arguments to be set.
     */
    internal val viewModel by viewModels<MultiStepExerciseViewModel> {
        MultiStepExerciseViewModelFactory(
            exerciseId, isDailyMeditation
        )
    }

    /**
     * Stays Empty unless showExercise opens a Meditation step; the value is passed on when
     * feedback is started.
     */
    internal var exerciseType: ExerciseType = ExerciseType.Empty

    /**
     * Looked up in the host activity rather than this fragment's view; it is null when the host is
     * not a MultiStepExerciseBaseActivity.
     */
    internal val bookmarkButton: AppCompatImageButton? by lazy {
        (activity as? MultiStepExerciseBaseActivity)?.findViewById(R.id.button_bookmark)
    }
    // The actions' StateFlow gives its last action again each time collection restarts on start.
    private var handledAction: MultiStepExerciseViewModel.Action? = null

    private val backButton: AppCompatImageButton? by lazy {
        activity?.findViewById(R.id.back_button)
    }
    internal val closeButton: AppCompatImageButton? by lazy {
        activity?.findViewById(R.id.close_button)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before observeData starts collecting, so the view model is already told about the
        // notification when actions are first read.
        if (openedFromNotification) {
            viewModel.openFromNotification()
        }

        // The on-screen back button steps back within the exercise rather than leaving the screen.
        backButton?.setOnClickListener {
            viewModel.previousStep()
        }

        // Adapt the back press handling to go back to the previous step
        // inside the exercise.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The callback is always enabled and tied to viewLifecycleOwner, so while this view
            // exists every system back press goes to previousStep instead of the activity's
            // default handling.
            override fun handleOnBackPressed() {
                viewModel.previousStep()
            }
        })

        // Ends the whole activity at once, whatever step is showing.
        closeButton?.setOnClickListener {
            activity?.finish()
        }

        observeData()
    }

    private fun observeData() {
        lifecycleScope.launch {
            // The consent dialog can only appear while the fragment is resumed; a true value shows
            // a new dialog, and accepting it calls acceptDataHealthConsent.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.showDataConsentDialog.collectLatest { showDataConsentDialog ->
                    context?.let {
                        if (showDataConsentDialog) {
                            val dialog = ConsentDialogBuilder(it)
                                .setPositiveButton { _, _ -> viewModel.acceptDataHealthConsent() }
                            dialog.show()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // These collectors follow the fragment's lifecycleScope, not the view's. Actions are
            // collected only while started; the others keep running until the fragment is destroyed.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The check compares by identity: if the same action object arrives again after a stop
            // and start, it is skipped. A new object that is equal to the old one is still
            // handled.
            viewModel.actions.collectLatest { action ->
                if (action === handledAction) return@collectLatest
                handledAction = action
                // Every new action resets the host chrome to bookmark hidden and close shown,
                // before the chosen step fragment is started.
                bookmarkButton?.gone()
                closeButton?.visible()

                when (action) {
                    is MultiStepExerciseViewModel.Action.ShowIntro -> startFragment(
                        ToolIntroFragment.getInstance()
                    )

                    is MultiStepExerciseViewModel.Action.OpenedFromNotification -> startFragment(
                        AudioExerciseFragment.getInstance(exerciseId)
                    )

                    is MultiStepExerciseViewModel.Action.ShowExercise -> showExercise(action.exerciseInfo, action.flag)

                    is MultiStepExerciseViewModel.Action.Exit -> requireActivity().finish()
                    is MultiStepExerciseViewModel.Action.ExitBack -> {
                        // onCleared is called by hand here, and only then is previousStep
                        // requested.
                        viewModel.onCleared()
                        viewModel.previousStep()
                    }

                    is MultiStepExerciseViewModel.Action.Feedback ->
                        (activity as? MultiStepExerciseBaseActivity)?.startFeedbackActivity(
                            action.exerciseId,
                            exerciseType,
                            isDailyMeditation
                        )

                    is MultiStepExerciseViewModel.Action.NoAction -> {}
                }
            }
            }
        }
        // Error codes are forwarded to the host activity's toast only when the host is a
        // MultiStepExerciseBaseActivity; otherwise they are dropped.
        lifecycleScope.launch {
            viewModel.errorCode.collectLatest { errorCode ->
                (activity as? MultiStepExerciseBaseActivity)?.showErrorToast(errorCode)
            }
        }

        lifecycleScope.launch {
            // Maps the flag straight to VISIBLE or GONE, and this reads loadingView each time a
            // value arrives.
            viewModel.showLoading.collectLatest { showLoading ->
                loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
            }
        }
    }

    internal fun showExercise(
        exerciseInfo: ExerciseInfo,
        flag: MultiStepExerciseViewModel.Action.Flag? = null
    ) {
        // Each supported type maps to one step fragment. Types not listed here are only logged,
        // and no fragment is shown.
        when(exerciseInfo.type){
            // Reflection, Partner and Summary share one screen. isStandalone chooses between its
            // exercise-scoped and module-scoped factory methods, and TextInput below follows the
            // same pattern.
            ExerciseType.Reflection, ExerciseType.Partner, ExerciseType.Summary -> {
                if(viewModel.isStandalone()){
                    startFragment(InsightExerciseFragment.getInstanceForExercise(exerciseInfo.id), flag)
                }else {
                    startFragment(InsightExerciseFragment.getInstanceForModule(exerciseInfo.id), flag)
                }
            }
            ExerciseType.TextInput -> {
                if(viewModel.isStandalone()){
                    startFragment(InputTextPageFragment.getInstanceForExercise(exerciseInfo.id), flag)
                }else {
                    startFragment(InputTextPageFragment.getInstanceForModule(exerciseInfo.id), flag)
                }
            }
            ExerciseType.Audio -> startFragment(AudioExerciseFragment.getInstance(exerciseInfo.id), flag)

            // The type is recorded and the theme switched before the fragment is committed, so a
            // later Feedback action reports Meditation.
            ExerciseType.Meditation -> {
                exerciseType = ExerciseType.Meditation
                (activity as? MultiStepExerciseBaseActivity)?.changeToMeditationTheme()
                startFragment(AudioExerciseFragment.getInstance(exerciseInfo.id), flag)
            }

            ExerciseType.Choice -> {
                startFragment(MultiChoiceExerciseFragment.getInstance(exerciseInfo.id), flag)
            }

            else -> Log.e(
                "MultiStepExerciseBase",
                "Tried to open content with id ${exerciseInfo.id} of type ${exerciseInfo.type}, but was not handled"
            )
        }
    }

    /**
     * Replaces whatever child fragment is showing with the given one, adding a slide animation
     * when a flag is given.
     */
    private fun startFragment(
        fragment: Fragment,
        navigationFlag: MultiStepExerciseViewModel.Action.Flag? = null
    ) {
        val transaction = childFragmentManager.beginTransaction()

        // BACKWARD slides the new page in from the left. Any other non-null flag slides it in from
        // the right, and null adds no animation, e.g. a step opened with no flag just appears.
        when (navigationFlag) {
            MultiStepExerciseViewModel.Action.Flag.BACKWARD ->
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)

            null -> {}
            else ->
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        // replace is used without addToBackStack, so child steps never pile up; going back is
        // handled by the view model instead.
        transaction.replace(R.id.fragment_container, fragment)
        // commit is asynchronous, so the new child is attached only after the fragment manager
        // runs the pending transaction.
        transaction.commit()
    }
}
