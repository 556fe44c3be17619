/*
 * Shows the summary step of an exercise: a title and an HTML learnings text, filled in when the
 * shared view model emits an OpenPage action. getInstance stores the exercise id in the arguments,
 * and the view model factory reads it lazily. onViewCreated wires the continue button to the view
 * model's next step and makes close and back finish the activity. It then starts collectors for
 * page actions, the loading spinner and error codes, all tied to the view lifecycle.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.components.utils.fromHtml
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData

import kotlinx.coroutines.flow.collectLatest

class SummaryContentFragment : Fragment(R.layout.fragment_content_summary) {

    companion object {

        private const val KEY_EXERCISE_ID = "exerciseId"


        /**
         * Create the fragment through this rather than the constructor, because exerciseId reads
         * the argument set here and throws if it is missing.
         */
        fun getInstance(exerciseId: String): SummaryContentFragment {
            return SummaryContentFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_ID to exerciseId
                )
            }
        }
    }

    /**
     * The factory needs exerciseId, so the view model is built on first access, which must come
     * after the arguments are set.
     */
    private val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }

    /**
     * These are looked up in the current view, and requireView throws outside the view's lifetime,
     * so only touch them from onViewCreated onward.
     */
    internal val loadingView: CircularProgressIndicator get() =
        requireView().findViewById(R.id.progress_bar_loading)

    private val titleTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_title)

    private val learningsTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_learinings)

    private val doneButton: MaterialButton get() =
        requireView().findViewById(R.id.button_continue)

    private val closeButton: AppCompatImageButton get() =
        requireView().findViewById(R.id.button_close)

    /**
     * Read once on first use. It throws if the fragment has no arguments or if the key holds no
     * string.
     */
    private val exerciseId: String by lazy {
        requireArguments().getString(KEY_EXERCISE_ID) ?: throw Exception("ExerciseId is null")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        doneButton.setOnClickListener {
            viewModel.nextStep()
        }

        closeButton.setOnClickListener {
            activity?.finish()
        }

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // a recreated view does not stack a second one.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                    // Disabling the callback after finishing stops later back presses from
                    // reaching this handler again.
                    isEnabled = false
                }
            }
        )

        // Collection runs only while the view is resumed. collectLatest drops an unfinished
        // handler when a newer action arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.actions.collectLatest { action ->
                when (action) {
                    is SingleExerciseViewModel.Action.OpenPage -> {
                        // The cast throws if an OpenPage action carries any ExerciseUiData other
                        // than Summary.
                        setupUi(
                            summary = action.uiData as ExerciseUiData.Summary
                        )
                    }

                    else -> Unit
                }
            }
        }

        // The spinner and error collectors run from the started state, a wider window than the
        // resumed-only action collector above.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.showLoading.collectLatest {
                loadingView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.errorCode
                .collect { errorCode ->
                    // 0 means there is no error to show
                    if (errorCode != 0) {
                        // Context is null once the fragment is detached, and then the toast is
                        // skipped.
                        context?.let { context ->
                            Toast.makeText(
                                context,
                                ErrorMessages.getText(context, errorCode),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
        }


        (activity as? ModuleContentActivity)?.setProgressIndicatorVisibility(false)
    }

    /**
     * Overwrites both texts on each call and must run while the view exists, since the getters use
     * requireView. The title is shown as given, while the text goes through HtmlWrapper.fromHtml.
     */
    internal fun setupUi(summary: ExerciseUiData.Summary) {
        titleTextView.text = summary.title
        learningsTextView.text = HtmlWrapper.fromHtml(summary.text, false)
    }
}
