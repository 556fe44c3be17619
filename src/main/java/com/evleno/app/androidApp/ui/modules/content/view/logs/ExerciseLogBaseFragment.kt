/*
 * Bottom sheet that swaps the exercise log pages in answer to its view model. getInstance puts the
 * exercise id in the arguments, and the factory builds HistoricalLogViewModel from it on first
 * access. onViewCreated then collects the view model's actions to replace the child page in
 * logs_fragment_container or to dismiss the sheet.
 */
package com.evleno.app.androidApp.ui.modules.content.view.logs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.HistoricalLogViewModel

/**
 * Sheet holding the exercise log. The overview and entry pages are its child fragments and share
 * its view model through requireParentFragment.
 */
class ExerciseLogBaseFragment : BottomSheetDialogFragment() {

    private val exerciseId: String by lazy {
        // A missing argument yields an empty exercise id rather than an exception.
        requireArguments().getString(KEY_EXERCISE_ID, "") ?: ""
    }

    /**
     * Scoped to this fragment, so it survives configuration changes, and the factory runs only
     * when no instance exists yet.
     */
    internal val viewModel: HistoricalLogViewModel by viewModels { HistoricalLogViewModelFactory(exerciseId) }

    class HistoricalLogViewModelFactory(private val exerciseId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only HistoricalLogViewModel is known here, and any other requested class throws.
            if (modelClass.isAssignableFrom(HistoricalLogViewModel::class.java)) {
                return HistoricalLogViewModel(exerciseId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_exercise_log_base, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The overview shows while the log loads too, with its own spinner.
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted pauses collection while the sheet is below STARTED and resumes it
            // afterwards.
            viewModel.actions.collect {
                // Any action other than OpenLogEntry and Exit brings back the overview page.
                when (it) {
                    HistoricalLogViewModel.Action.OpenLogEntry -> openFragment(ExerciseLogEntryFragment.getInstance())
                    HistoricalLogViewModel.Action.Exit -> dismiss()
                    else -> openFragment(ExerciseLogOverviewFragment.getInstance())
                }
            }
        }
    }

    private fun openFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // replace keeps a single page in the container. Nothing is added to the back stack, so
            // back does not step between pages.
            replace(R.id.logs_fragment_container, fragment)
            commit()
        }
    }

    companion object {
        private const val KEY_EXERCISE_ID = "KEY_EXERCISE_ID"

        fun getInstance(exerciseId: String): ExerciseLogBaseFragment {
            return ExerciseLogBaseFragment().apply {
                arguments = bundleOf(KEY_EXERCISE_ID to exerciseId)
            }
        }
    }
}
