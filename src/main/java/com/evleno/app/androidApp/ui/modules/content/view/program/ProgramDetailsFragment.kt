/*
 * Shows a program's title, takeaways and overview text in a bottom sheet. The companion factory
 * copies these three fields from a ProgramOverview into the argument bundle. Once the layout is
 * inflated, onViewCreated reads them back through lazy properties and fills the views, running
 * takeaways and overview through HtmlWrapper. The close button dismisses the sheet.
 */
package com.evleno.app.androidApp.ui.modules.content.view.program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.shared.data.model.ProgramOverview

class ProgramDetailsFragment : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_WHAT = "what"
        private const val KEY_OVERVIEW = "overview"

        /**
         * Build instances through this factory: the lazy argument readers call requireArguments,
         * which throws when no bundle was set. takeAways is stored under the "what" key.
         */
        fun getInstance(training: ProgramOverview): ProgramDetailsFragment =
            ProgramDetailsFragment().apply {
                arguments = bundleOf(
                    KEY_TITLE to training.title,
                    KEY_WHAT to training.takeAways,
                    KEY_OVERVIEW to training.overview
                )
            }
    }

    /**
     * View lookups are lazy and go through requireView, so they can first be touched only while a
     * view exists; here that first happens in onViewCreated.
     */
    private val titleTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    }

    private val whatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_what_text)
    }

    private val overviewTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_overview_text)
    }

    private val closeButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    }

    /**
     * getString with a default returns that default when the key is absent or maps to null, so the
     * text views never receive null.
     */
    private val title by lazy {
        requireArguments().getString(KEY_TITLE, "")
    }

    private val what by lazy {
        requireArguments().getString(KEY_WHAT, "")
    }

    private val overview by lazy {
        requireArguments().getString(KEY_OVERVIEW, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_training_details,
            container,
            false
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView.text = title
        // Takeaways and overview pass through HtmlWrapper.fromHtml, while the title is set as
        // plain text.
        whatTextView.text = HtmlWrapper.fromHtml(what)
        overviewTextView.text = HtmlWrapper.fromHtml(overview)
        closeButton.setOnClickListener {
            dismiss()
        }
    }
}
