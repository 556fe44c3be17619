/*
 * Shows the result page of a multi-step rating exercise: three optional HTML text blocks passed as
 * arguments, a list of rated results, and a button that advances the exercise. The view model is
 * scoped to the parent fragment, so this page and the parent that hosts the steps use the same
 * instance. getInstance writes the arguments, and they are read lazily once the view is created.
 * The list is filled only when that shared view model is the rating subtype, whose state observer
 * pushes each new results set into RatingResultsAdapter.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.viewModel.MultiStepExerciseViewModel
import com.evleno.app.shared.viewModel.MultiStepRatingExerciseViewModel

class MultiStepRatingResultPageFragment :
    Fragment(R.layout.fragment_exercise_multiple_result_page) {

    // Shared with the parent fragment that hosts the exercise steps
    private val viewModel by viewModels<MultiStepExerciseViewModel>(ownerProducer = {
        requireParentFragment()
    })

    /**
     * These are read on first use, not at construction, because getInstance attaches the arguments
     * after the constructor runs. A missing key gives an empty string, which later hides the
     * matching view.
     */
    private val title by lazy { requireArguments().getString(KEY_TITLE, "") }
    private val subtitle by lazy { requireArguments().getString(KEY_SUBTITLE, "") }
    private val text by lazy { requireArguments().getString(KEY_TEXT, "") }

    /**
     * requireView runs again on each access, so these getters only work while the view exists,
     * from onViewCreated until the view is destroyed.
     */
    private val titleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val subtitleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    private val textTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_text)

    private val resultsRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_results)

    /**
     * The adapter is created with the fragment rather than with the view, so it starts empty and
     * keeps the last results it was given.
     */
    private val ratingResultsAdapter = RatingResultsAdapter()

    private val continueButton get() = requireView().findViewById<MaterialButton>(R.id.button_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resultsRecyclerView.adapter = ratingResultsAdapter
        resultsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Each block is hidden when its string is empty, so a page can show any mix of title,
        // subtitle and text.
        titleTextView.text = HtmlWrapper.fromHtml(title)
        titleTextView.isVisible = title.isNotEmpty()

        subtitleTextView.text = HtmlWrapper.fromHtml(subtitle)
        subtitleTextView.isVisible = subtitle.isNotEmpty()

        textTextView.text = HtmlWrapper.fromHtml(text)
        textTextView.isVisible = text.isNotEmpty()

        // A click only calls nextStep on the view model shared with the parent. The results
        // observer below is registered only when the cast to the rating view model succeeds;
        // otherwise the list stays empty.
        continueButton.setOnClickListener {
            viewModel.nextStep()
        }

        (viewModel as? MultiStepRatingExerciseViewModel)?.let { vm ->
            vm.addStateObserver { state ->
                ratingResultsAdapter.update(
                    state.results.toList().toTypedArray()
                )
            }
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_TEXT = "text"

        fun getInstance(
            title: String,
            subtitle: String,
            text: String
        ) = MultiStepRatingResultPageFragment().apply {
            // The bundle keys match the constants read by the lazy properties above. Fragment
            // arguments are kept by the framework, so these values survive recreation of the
            // fragment.
            arguments = bundleOf(
                KEY_TITLE to title,
                KEY_SUBTITLE to subtitle,
                KEY_TEXT to text
            )
        }
    }

    /**
     * Each element pairs a title (first) with a body (second), both HTML, and each row binds one
     * pair.
     */
    class RatingResultsAdapter(
        private var results: Array<Pair<String, String>> = arrayOf()
    ) : RecyclerView.Adapter<RatingResultsAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView = view.findViewById<TextView>(R.id.tv_title)
            val bodyTextView = view.findViewById<TextView>(R.id.tv_text)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_rating_result, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * An empty first or second string hides that row's text view, so a row can show only a
         * title or only a body. Visibility is set on every bind because recycled holders keep the
         * previous row's state.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val result = results[position]
            viewHolder.titleTextView.text = HtmlWrapper.fromHtml(result.first)
            viewHolder.titleTextView.isVisible = result.first.isNotEmpty()
            viewHolder.bodyTextView.text = HtmlWrapper.fromHtml(result.second)
            viewHolder.bodyTextView.isVisible = result.second.isNotEmpty()
        }

        override fun getItemCount() = results.size

        @SuppressLint("NotifyDataSetChanged")
        fun update(results: Array<Pair<String, String>>) {
            this.results = results
            notifyDataSetChanged()
        }
    }
}
