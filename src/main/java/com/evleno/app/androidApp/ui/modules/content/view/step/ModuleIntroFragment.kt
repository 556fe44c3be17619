/*
 * Shows an exercise's introduction step, with a title, a list of learnings and a continue button.
 * getInstance puts the exercise id in the arguments bundle, and that id builds the view model.
 * While the view is started, three coroutines collect the view model's actions, loading and error
 * flows. An OpenPage action fills the screen through setupUi, and the button asks the view model
 * for the next step.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.modules.content.adapter.LearningsAdapter
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.flow.collectLatest

class ModuleIntroFragment : Fragment(R.layout.fragment_content_introduction) {

    /**
     * Lazy, so the bundle is read on first use, after getInstance has attached it; a missing key
     * gives an empty string.
     */
    private val exerciseId by lazy { requireArguments().getString(KEY_EXERCISE_ID, "") }

    /**
     * The factory reads exerciseId, so the first access must come after the arguments are set.
     */
    private val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }

    /**
     * requireView throws if this is read while no view exists.
     */
    internal val loadingView get() = requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)

    /**
     * Each read calls findViewById again, so no view reference outlives the view.
     */
    private val titleTextView get() = run {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val learningsRecyclerView get() = run {
        requireView().findViewById<RecyclerView>(R.id.rv_learnings)
    }

    private val startButton get() = run {
        requireView().findViewById<MaterialButton>(R.id.button_continue)
    }

    /**
     * Belongs to the fragment, not the view, so its items survive view recreation and are
     * reattached to each new RecyclerView.
     */
    private val learningsAdapter = LearningsAdapter(emptyList())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        learningsRecyclerView.adapter = learningsAdapter

        // Runs in the view's lifecycle scope, so it is cancelled with the view and suspends while
        // below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                when (action) {
                    is SingleExerciseViewModel.Action.OpenPage -> {
                        // The cast throws if OpenPage carries any other ExerciseUiData type.
                        setupUi(action.uiData as ExerciseUiData.ModuleIntroduction)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest drops unfinished handling of an older value, so the latest loading
            // state wins.
            viewModel.showLoading.collectLatest { isLoading ->
                loadingView.isVisible = isLoading
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.errorCode.collect { errorCode ->
                // 0 means no error
                if (errorCode != 0) {
                    // When the fragment is detached, context is null and the toast is skipped.
                    context?.let { context ->
                        Toast.makeText(context, ErrorMessages.getText(context, errorCode), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    internal fun setupUi(uiData: ExerciseUiData.ModuleIntroduction) = with(uiData) {
        titleTextView.text = title
        learningsAdapter.update(learnings)
        // Each call replaces the previous listener, so repeated OpenPage actions never stack
        // nextStep calls.
        startButton.setOnClickListener {
            viewModel.nextStep()
        }
    }

    companion object {
        private const val KEY_EXERCISE_ID = "exerciseId"

        fun getInstance(exerciseId: String): ModuleIntroFragment {
            return ModuleIntroFragment().apply {
                arguments = bundleOf(KEY_EXERCISE_ID to exerciseId)
            }
        }
    }

}
