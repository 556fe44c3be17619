/*
 * Shows one result page of a multi-step rating exercise. getInstance passes three strings in as
 * fragment arguments. They are rendered as HTML into the header views, and each view is hidden
 * when its string is empty. The view model is shared with the parent fragment: its page state
 * fills a list of result entries, its loading flag drives a progress indicator, and the continue
 * button hands control back to it through nextStep. Views are looked up on every access, so all
 * view work runs from onViewCreated onward.
 */
package com.evleno.app.androidApp.ui.modules.content.view.multistep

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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.shared.viewModel.multiRating.MultipleRatingExerciseViewModel
import kotlinx.coroutines.flow.collectLatest

class MultiStepRatingResultPageFragment : Fragment(R.layout.fragment_exercise_multiple_result_page) {

  /**
   * ownerProducer scopes the view model to the parent fragment, so this page reads the same state
   * the parent holds; requireParentFragment throws if this fragment is not nested in another
   * fragment.
   */
  private val viewModel by viewModels<MultipleRatingExerciseViewModel>(
    ownerProducer = ::requireParentFragment,
  )

  /**
   * Read once on first access, and a missing key yields the empty string, which later hides the
   * title view; requireArguments throws if the fragment was built without arguments, which
   * getInstance always sets.
   */
  private val title by lazy {
    requireArguments().getString(KEY_TITLE, "")
  }

  private val subtitle by lazy {
    requireArguments().getString(KEY_SUBTITLE, "")
  }

  private val text by lazy {
    requireArguments().getString(KEY_TEXT, "")
  }

  /**
   * Looked up in the current view through requireView, so it may only be read from onViewCreated
   * onward.
   */
  private val titleTextView: AppCompatTextView get() =
    requireView().findViewById(R.id.tv_title)

  private val subtitleTextView: AppCompatTextView get() =
    requireView().findViewById(R.id.tv_subtitle)

  private val textTextView: AppCompatTextView get() =
    requireView().findViewById(R.id.tv_text)

  private val resultsRecyclerView: RecyclerView get() =
    requireView().findViewById(R.id.rv_results)

  private val continueButton: MaterialButton get() =
    requireView().findViewById(R.id.button_continue)

  private val loadingView: CircularProgressIndicator get() =
    requireView().findViewById(R.id.progress_bar_loading)

  /**
   * Created with the fragment rather than with its view, so the same adapter instance is
   * reattached whenever the view is recreated.
   */
  private val ratingResultsAdapter = RatingResultsAdapter()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The adapter and layout manager are set before the collectors start, so the first results
    // update lands in an attached list.
    resultsRecyclerView.adapter = ratingResultsAdapter
    resultsRecyclerView.layoutManager = LinearLayoutManager(requireContext())

    titleTextView.text = HtmlWrapper.fromHtml(title)
    titleTextView.isVisible = title.isNotEmpty()

    subtitleTextView.text = HtmlWrapper.fromHtml(subtitle)
    subtitleTextView.isVisible = subtitle.isNotEmpty()

    textTextView.text = HtmlWrapper.fromHtml(text)
    textTextView.isVisible = text.isNotEmpty()

    // The click only delegates to the view model; nothing on this page changes locally.
    continueButton.setOnClickListener {
      viewModel.nextStep()
    }

    // Results are collected from the view's created state onward, while the loading indicator
    // below only updates once started. collectLatest drops an unfinished update when a newer state
    // arrives.
    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
      viewModel.pageState.collectLatest {
        ratingResultsAdapter.update(it.results)
      }
    }

    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      viewModel.showLoading.collectLatest { isLoading ->
        loadingView.isVisible = isLoading
      }
    }
  }

  /**
   * Keeps one current list of results and replaces it whole on each update rather than applying
   * item changes.
   */
  class RatingResultsAdapter(
    results: List<MultipleRatingExerciseViewModel.MultiRatingPageState.Result> = emptyList(),
  ) : RecyclerView.Adapter<RatingResultsAdapter.ViewHolder>() {

    /**
     * Mutable so update can swap the list; the default empty list gives zero rows until the first
     * page state arrives.
     */
    private var results = results

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_rating_result, viewGroup, false)
      return ViewHolder(view)
    }

    override fun getItemCount(): Int {
      return results.size
    }

    /**
     * The old and new lists are never compared, so every row is redrawn; for example, going from
     * three results to two rebinds both remaining rows and removes the third.
     */
    fun update(results: List<MultipleRatingExerciseViewModel.MultiRatingPageState.Result>) {
      this.results = results
      notifyDataSetChanged()
    }

    /**
     * position stays within 0 until getItemCount(), so indexing is in range as long as the list
     * only changes through update.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
      val result = results[position]

      viewHolder.titleTextView.text = HtmlWrapper.fromHtml(result.heading)
      viewHolder.titleTextView.isVisible = result.heading.isNotEmpty()

      viewHolder.bodyTextView.text = HtmlWrapper.fromHtml(result.text)
      viewHolder.bodyTextView.isVisible = result.text.isNotEmpty()
    }

    /**
     * Both text views are found once per inflated row, so rebinding a recycled row needs no
     * further lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val titleTextView: TextView = view.findViewById(R.id.tv_title)
      val bodyTextView: TextView = view.findViewById(R.id.tv_text)
    }
  }

  companion object {
    private const val KEY_TITLE = "title"
    private const val KEY_SUBTITLE = "subtitle"
    private const val KEY_TEXT = "text"

    /**
     * The three strings go into the arguments bundle under the same keys the lazy properties read
     * back, and fragment arguments are kept when the fragment is recreated.
     */
    fun getInstance(
      title: String,
      subtitle: String,
      text: String,
    ) = MultiStepRatingResultPageFragment().apply {
      arguments = bundleOf(
        KEY_TITLE to title,
        KEY_SUBTITLE to subtitle,
        KEY_TEXT to text,
      )
    }
  }
}
