/*
 * Runs a multi-page rating exercise from the view model's currentPage flow. Each page either
 * replaces the child fragment in fragment_container or, for the intro and the exercise boundaries,
 * calls straight back into the view model to move on. previousPage records the last page handled,
 * so the intro can tell forward travel from backward travel. A second collector mirrors
 * showLoading onto the spinner, and both collectors run in the view lifecycle scope, so they stop
 * with the view.
 */
package com.evleno.app.androidApp.ui.modules.content.view.multistep

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.multiRating.ExercisePage
import com.evleno.app.shared.viewModel.multiRating.MultipleRatingExerciseViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hosts the pages of a multiple rating exercise. The rating and result pages are its child
 * fragments and share its view model through requireParentFragment.
 */
class MultipleRatingExerciseFragment : Fragment(R.layout.fragment_multi_step_exercise) {

    companion object {
        private const val KEY_EXERCISE_ID = "KEY_EXERCISE_ID"

        fun getInstance(exerciseId: String): MultipleRatingExerciseFragment {
            return MultipleRatingExerciseFragment().apply {
                arguments = bundleOf(KEY_EXERCISE_ID to exerciseId)
            }
        }
    }

    private val exerciseId: String by lazy {
        // No default is given here, so a missing argument arrives as null and becomes an empty id.
        requireArguments().getString(KEY_EXERCISE_ID) ?: ""
    }

    class MultipleRatingExerciseViewModelFactory(
        private val exerciseId: String,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MultipleRatingExerciseViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return MultipleRatingExerciseViewModel(exerciseId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Fragment-scoped, and built once by the factory from exerciseId.
     */
    private val viewModel by viewModels<MultipleRatingExerciseViewModel> {
        MultipleRatingExerciseViewModelFactory(exerciseId)
    }

    private val loadingView: CircularProgressIndicator by lazy {
        requireView().findViewById(R.id.progress_bar_loading)
    }

    /**
     * The intro has no page of its own: it leads on to the first question, or out of the exercise
     * when reached back from a question.
     */
    private var previousPage: ExercisePage = ExercisePage.Empty

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels work still suspended for one page when the next page arrives.
            // The first Intro follows Empty, so nextPage() runs, while an Intro reached after a
            // MultiRating page calls previousPage() instead. Rating options are passed as an
            // id-to-option map, in which a repeated id keeps its last option.
            viewModel.currentPage.collectLatest { page ->
                when (page) {
                    is ExercisePage.Intro ->
                        if (previousPage is ExercisePage.MultiRating) viewModel.previousPage() else viewModel.nextPage()

                    is ExercisePage.MultiRating -> startFragment(
                        MultiStepRatingPageFragment.getInstance(
                            page.question.headline.orEmpty(),
                            page.question.text.orEmpty(),
                            page.options.associate { it.id to it.option }
                        )
                    )

                    is ExercisePage.MultiRatingResult -> startFragment(
                        MultiStepRatingResultPageFragment.getInstance(page.title, page.subtitle, page.text)
                    )

                    // The exercise boundaries leave this fragment's pages through the view model's
                    // step methods, and no child is shown for them.
                    ExercisePage.NextExercise -> viewModel.nextStep()
                    ExercisePage.PreviousExercise -> viewModel.previousStep()
                    ExercisePage.Empty -> {}
                }
                // Stored after the when for every page, including pages that only redirect, so the
                // next emission compares against it.
                previousPage = page
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // GONE rather than INVISIBLE, so the hidden spinner takes no space.
            viewModel.showLoading.collectLatest { showLoading ->
                loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
            }
        }
    }

    private fun startFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
