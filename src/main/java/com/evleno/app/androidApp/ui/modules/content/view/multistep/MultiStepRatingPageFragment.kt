/*
 * Shows one page of a multi-step rating exercise: a title, optional text and a list of answer
 * options, with next and skip buttons and a loading indicator. The page uses the view model of its
 * parent fragment, so every page and the parent share one page state. Option taps, button taps and
 * the system back press go to that view model. Collected flows decide which button shows, which
 * option is highlighted and whether loading is visible. Pages are built through getInstance, so
 * their arguments exist before the view is created.
 */
package com.evleno.app.androidApp.ui.modules.content.view.multistep

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.modules.content.adapter.OptionsAdapter
import com.evleno.app.shared.viewModel.multiRating.ButtonState
import com.evleno.app.shared.viewModel.multiRating.MultipleRatingExerciseViewModel
import kotlinx.coroutines.flow.collectLatest

class MultiStepRatingPageFragment : Fragment(R.layout.fragment_exercise_rating) {

    /**
     * Owned by the parent fragment, so all pages share this instance; requireParentFragment throws
     * if this fragment is not hosted inside another fragment.
     */
    internal val multipleRatingExerciseViewModel: MultipleRatingExerciseViewModel
            by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Each view getter calls findViewById on every access and uses requireView, so it throws if
     * used before the view exists or after it is destroyed.
     */
    private val titleTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_title)
    private val textTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_text)
    private val answersRecyclerView: RecyclerView get() =
        requireView().findViewById(R.id.rv_answers)
    internal val nextButton: MaterialButton get() =
        requireView().findViewById(R.id.button_next)
    internal val skipButton: MaterialButton get() =
        requireView().findViewById(R.id.button_skip)
    internal val loadingView: CircularProgressIndicator get() =
        requireView().findViewById(R.id.progress_bar_loading)

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_TEXT = "text"
        private const val KEY_QUESTION_OPTIONS = "questionOptions"

        // The map goes into the bundle as a Serializable, so the instance passed must be
        // serializable, and it is read back with a cast to HashMap.
        fun getInstance(
            title: String,
            text: String,
            questionOptions: Map<String, String>
        ): MultiStepRatingPageFragment {
            return MultiStepRatingPageFragment().apply {
                arguments = bundleOf(
                    KEY_TITLE to title,
                    KEY_TEXT to text,
                    KEY_QUESTION_OPTIONS to questionOptions
                )
            }
        }
    }

    private val title: String by lazy {
        // A missing key gives an empty string instead of null.
        requireArguments().getString(KEY_TITLE, "")
    }

    private val text: String by lazy {
        requireArguments().getString(KEY_TEXT, "")
    }

    private val questionOptions: Map<String, String> by lazy {
        (requireArguments().getSerializable(KEY_QUESTION_OPTIONS) as HashMap<String, String>).toMap()
    }

    internal val optionsAdapter: OptionsAdapter by lazy {
        // The adapter receives the options as key-value pairs in the map's iteration order, and
        // each click is sent to choiceClicked.
        OptionsAdapter(
            questionOptions.toList(),
            null
        ) { multipleRatingExerciseViewModel.choiceClicked(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView.text = HtmlWrapper.fromHtml(title)
        textTextView.text = HtmlWrapper.fromHtml(text)
        // INVISIBLE rather than GONE keeps the text's space in the layout when it is empty.
        textTextView.visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE

        answersRecyclerView.adapter = optionsAdapter
        // Both buttons advance the page; only one is visible at a time, depending on the page
        // state collected below.
        nextButton.setOnClickListener {
            multipleRatingExerciseViewModel.nextPage()
        }
        skipButton.setOnClickListener {
            multipleRatingExerciseViewModel.nextPage()
        }
        // collectLatest cancels the handling of an older state when a newer one arrives, so only
        // the latest state is applied.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            multipleRatingExerciseViewModel.pageState.collectLatest { pageState ->
                nextButton.visibility = if (pageState.buttonState == ButtonState.NEXT) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                skipButton.visibility = if (pageState.buttonState == ButtonState.SKIP) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The selected option's id is passed as null when no option is selected.
                optionsAdapter.updateSelectedOption(pageState.selectedOption?.id)
            }
        }
        // Loading changes are collected only while the view is at least started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            multipleRatingExerciseViewModel.showLoading.collectLatest { showLoading ->
                loadingView.visibility = if (showLoading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // The callback is tied to the view lifecycle, so it is removed with the view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    multipleRatingExerciseViewModel.previousPage()
                    // The callback disables itself after one use, so the next back press goes to
                    // other callbacks or the activity's default handling.
                    isEnabled = false
                }
            })
    }

}
