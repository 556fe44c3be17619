/*
 * Shows a written exercise using a view model shared with the host activity, and redraws whenever
 * that view model's details state changes. On each state it first hides the spinner. It then shows
 * the spinner for loading, fills the text, tag and favourite icon and wires the buttons for a
 * written tool, or shows a toast for an error. Every view is looked up again through requireView()
 * on each access, so it can only be used while the fragment has a view. Favourite and finish taps
 * go to the view model; the note button opens a notes bottom sheet keyed by the tool id.
 */
package com.evleno.app.androidApp.ui.tools

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.tools.notes.ExerciseNotesBottomSheetFragment
import com.evleno.app.androidApp.ui.utils.ErrorMessages
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.androidApp.ui.utils.visible
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.ToolDetailsViewModel
import com.evleno.app.shared.viewModel.data.ContentType

class WrittenExerciseFragment : Fragment(R.layout.fragment_written_exercise) {

    /**
     * Scoped to the activity, so this fragment shares state and actions with any other fragment of
     * the same activity that asks for this view model.
     */
    private val viewModel: ToolDetailsViewModel by activityViewModels()

    /**
     * These getters call findViewById on every access and throw if used before the view is created
     * or after it is destroyed.
     */
    private val loadingView get() = requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)

    private val favouritesBtn get() = requireView().findViewById<AppCompatImageButton>(R.id.button_add_to_favourites)
    private val timeTypeTagView get() = requireView().findViewById<TimeTypeTagView>(R.id.tag_time_type)
    private val titleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val subtitleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    private val recommendationTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_recommendation)
    private val instructionsTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_exercise_instructions)
    private val finishExerciseButton get() = requireView().findViewById<MaterialButton>(R.id.button_finish)
    private val noteButton get() = requireView().findViewById<MaterialButton>(R.id.button_note)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.addDetailsStateObserver { state ->
            loadingView.gone()
            if (state == ToolDetailsViewModel.State.Loading) {
                loadingView.visible()
            } else if (state is ToolDetailsViewModel.State.Details.WrittenTool) {
                setUpUI(state)
                // Listeners are set again on each written-tool state, replacing the previous ones,
                // so the note sheet always opens for the latest tool id.
                addClickListeners(state.tool.id)
            } else if (state is ToolDetailsViewModel.State.Error) {
                showErrorToast(state)
            }
        }
    }

    private fun showErrorToast(state: ToolDetailsViewModel.State.Error) =
        context?.let { Toast.makeText(context, ErrorMessages.getText(it, state.code), Toast.LENGTH_SHORT).show() }

    private fun addClickListeners(exerciseId: String) {
        favouritesBtn.setOnClickListener {
            viewModel.onFavouritesClicked()
        }

        finishExerciseButton.setOnClickListener {
            viewModel.openFeedbackOrSummary()
        }

        noteButton.setOnClickListener {
            val bottomSheetFragment = ExerciseNotesBottomSheetFragment.getInstance(exerciseId)
            bottomSheetFragment.show(parentFragmentManager, ExerciseNotesBottomSheetFragment::class.java.name)
        }
    }

    private fun setUpUI(state: ToolDetailsViewModel.State.Details.WrittenTool) = with(state.tool) {
        titleTextView.text = title
        subtitleTextView.apply {
            text = subtitle
            // An empty subtitle hides the view entirely, so it takes no layout space; the same
            // rule applies to recommendation and instructions below.
            visibility = if (subtitle.isNotEmpty()) View.VISIBLE else View.GONE
        }
        recommendationTextView.apply {
            text = HtmlWrapper.fromHtml(recommendation)
            visibility = if (recommendation.isNotEmpty()) View.VISIBLE else View.GONE
        }
        instructionsTextView.apply {
            text = HtmlWrapper.fromHtml(textOrTranscript)
            visibility = if (textOrTranscript.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Chooses the tag label and content type together from the tool type; the label is null if
        // the fragment has no context.
        val (labelTag, contentType) = when (typeTag) {
            Tool.ToolType.Written -> {
                context?.getString(R.string.home_recommended_tools_type_written_tag) to ContentType.TOOL_WRITTEN
            }

            Tool.ToolType.Audio -> {
                context?.getString(R.string.home_recommended_tools_type_audio_tag) to ContentType.TOOL_AUDIO
            }
        }
        timeTypeTagView.setTimeAndType(timeTag, labelTag, contentType)

        // The icon is set only here, so after a favourites tap it changes only when a new
        // written-tool state arrives.
        favouritesBtn.setImageResource(
            when (isFavourite) {
                true -> R.drawable.ic_favorite_selected
                false -> R.drawable.ic_favorite_unselected
            }
        )
    }

    companion object {
        /**
         * Takes no arguments; the tool to show comes from the shared view model, not from fragment
         * arguments.
         */
        fun getInstance(): WrittenExerciseFragment = WrittenExerciseFragment()
    }
}
