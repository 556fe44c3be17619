/*
 * Bottom sheet that shows a training's title, takeaways and overview, with a close button that
 * dismisses it. getInstance copies the three strings from a TrainingOverview into the arguments
 * bundle. onViewCreated reads them back and puts them into the views inflated in onCreateView.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.data.model.TrainingOverview

class TrainingDetailsFragment : BottomSheetDialogFragment() {

    /**
     * Each view is found once on first access and cached, so none may be touched before
     * onCreateView has returned a view.
     */
    private val titleTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_title) }
    private val whatTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_what_text) }
    private val overviewTextView by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_overview_text) }
    private val closeButton by lazy { requireView().findViewById<AppCompatImageButton>(R.id.button_close) }

    /**
     * Missing arguments fall back to an empty string.
     */
    private val title by lazy { requireArguments().getString(KEY_TITLE, "") }
    private val what by lazy { requireArguments().getString(KEY_WHAT, "") }
    private val overview by lazy { requireArguments().getString(KEY_OVERVIEW, "") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_training_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set as plain text, while the other two strings go through HtmlWrapper, so
        // only those two render markup.
        titleTextView.text = title
        whatTextView.text = HtmlWrapper.fromHtml(what)
        overviewTextView.text = HtmlWrapper.fromHtml(overview)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_WHAT = "what"
        private const val KEY_OVERVIEW = "overview"

        fun getInstance(training: TrainingOverview) =
            TrainingDetailsFragment().apply {
                // The what key carries the training's takeAways, which onViewCreated shows in the
                // what text view.
                arguments = bundleOf(
                    KEY_TITLE to training.title,
                    KEY_WHAT to training.takeAways,
                    KEY_OVERVIEW to training.overview
                )
            }
    }
}
