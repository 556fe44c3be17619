/*
 * Shows a tool's summary screen driven by the activity-scoped ToolDetailsViewModel. Once the view
 * exists, it registers a state observer and a click listener. Loading shows the spinner, Summary
 * fills the text views, Error shows a toast, and any other state only hides the spinner. Tapping
 * the finish button hands control back to the view model.
 */
package com.evleno.app.androidApp.ui.tools

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.viewModel.ToolDetailsViewModel

class ToolSummaryFragment: Fragment(R.layout.fragment_tool_summary) {
    /**
     * Scoped to the activity, so this fragment shares one instance, and its state, with other
     * fragments of the same activity.
     */
    private val viewModel: ToolDetailsViewModel by activityViewModels()

    /**
     * Each view is looked up once on first access; requireView throws if this happens before
     * onViewCreated or after the view is destroyed.
     */
    private val loadingView
            by lazy{requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)}
    private val contentTag
            by lazy { requireView().findViewById<AppCompatTextView>(R.id.tv_content_tag) }
    private val titleTextView
            by lazy {requireView().findViewById<AppCompatTextView>(R.id.tv_title)}
    private val subtitleTextView
            by lazy {requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)}
    private val textTextView
            by lazy {requireView().findViewById<AppCompatTextView>(R.id.tv_text)}
    private val finishExerciseButton
            by lazy { requireView().findViewById<MaterialButton>(R.id.button_finish) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeState()
        addClickListeners()
    }

    private fun observeState() {
        // Hiding the spinner first means every state except Loading leaves it hidden without each
        // branch doing so.
        viewModel.addDetailsStateObserver { state ->
            gone(loadingView)

            when (state) {
                ToolDetailsViewModel.State.Loading -> {
                    visible(loadingView)
                }
                is ToolDetailsViewModel.State.Summary -> {
                    setUpUI(state)
                }
                is ToolDetailsViewModel.State.Error -> {
                    showErrorToast(state)
                }
                else -> {} // other states are ignored
            }
        }
    }

    private fun addClickListeners() {
        finishExerciseButton.setOnClickListener{
            viewModel.openFeedbackOrSummary()
        }
    }

    private fun setUpUI(summary: ToolDetailsViewModel.State.Summary) {
        contentTag.text = "Summary"
        // Title and text go through HtmlWrapper as HTML markup, while the subtitle is set as plain
        // text.
        titleTextView.text = HtmlWrapper.fromHtml(summary.title)
        subtitleTextView.text = summary.subtitle
        textTextView.text = HtmlWrapper.fromHtml(summary.text)

    }

    private fun showErrorToast(state: ToolDetailsViewModel.State.Error) =
        context?.let {
            Toast.makeText(context, ErrorMessages.getText(it, state.code),
                Toast.LENGTH_SHORT)
                .show()
        }

    companion object {
        fun getInstance() = ToolSummaryFragment()
    }
}
