/*
 * Shows one exercise step whose content comes from SingleExerciseViewModel, built for the exercise
 * id stored in the fragment's arguments. The two factory functions store that id together with a
 * content type, which later decides whether the tag is tinted. Once the view exists, two
 * coroutines bound to the view lifecycle collect the model's actions and its loading flag. An
 * OpenPage action carrying SimpleText data fills the tag, title and HTML text views, and the
 * continue button asks the model for the next step.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.androidApp.ui.components.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.modules.content.viewModel.SingleExerciseViewModelFactory
import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import kotlinx.coroutines.flow.collectLatest

class InsightExerciseFragment : Fragment(R.layout.fragment_exercise_insight) {

    companion object {
        private const val KEY_EXERCISE_ID = "exerciseId"
        private const val KEY_CONTENT_TYPE = "contentType"

        fun getInstanceForModule(exerciseId: String) =
            InsightExerciseFragment().apply {
                // Module content keeps the layout's default tag colours, because only the Tool
                // value is tinted in setupSimpleTextUI.
                arguments = bundleOf(KEY_EXERCISE_ID to exerciseId, KEY_CONTENT_TYPE to CardTypeShared.Module.value)
            }
        
        fun getInstanceForExercise(exerciseId: String) =
            InsightExerciseFragment().apply {
                arguments = bundleOf(KEY_EXERCISE_ID to exerciseId, KEY_CONTENT_TYPE to CardTypeShared.Tool.value)
            }

        @StringRes
        private fun getTypeTagText(exerciseType: ExerciseType): Int =
            when (exerciseType) {
                ExerciseType.Reflection -> R.string.training_content_type_tag_text_reflection_exercise
                ExerciseType.Partner -> R.string.training_content_type_tag_text_text_input
                ExerciseType.Summary -> R.string.training_content_type_tag_text_summary_exercise
                else -> R.string.training_content_type_tag_text_reflection_exercise
            }
    }

    /**
     * The factory reads exerciseId on first access, so the fragment needs arguments set by a
     * factory function before the view model is first used.
     */
    private val viewModel: SingleExerciseViewModel by viewModels {
        SingleExerciseViewModelFactory(exerciseId)
    }

    /**
     * These lookups run on every access, so they must not be read before onViewCreated, and each
     * finds the view in the current view hierarchy.
     */
    private val contentTagPencil get() = requireView().findViewById<ImageView>(R.id.pencil_iv)
    private val titleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val subtitleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    private val recommendationTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_recommendation)
    private val instructionsTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_exercise_instructions)
    private val continueButton get() = requireView().findViewById<MaterialButton>(R.id.button_continue)

    private val contentTagText get() = requireView().findViewById<AppCompatTextView>(R.id.tv_content_tag)
    /**
     * Resolves the same pencil_iv view as contentTagPencil, so the tint applied through this
     * property lands on a view that setupSimpleTextUI has already hidden.
     */
    private val pencilImageView get() = requireView().findViewById<AppCompatImageView>(R.id.pencil_iv)
    internal val loadingView get() = requireView().findViewById<CircularProgressIndicator>(R.id.progress_bar_loading)

    /**
     * requireArguments throws when no arguments were set, and the !! throws when the key is
     * absent.
     */
    private val exerciseId by lazy { requireArguments().getString(KEY_EXERCISE_ID)!! }
    private val contentType by lazy { requireArguments().getString(KEY_CONTENT_TYPE)!! }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        continueButton.setOnClickListener {

            viewModel.nextStep()
        }


        // launchWhenStarted pauses collection while the view is below STARTED, and collect handles
        // each action to completion before taking the next one.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.actions.collect { action ->
                if (action is SingleExerciseViewModel.Action.OpenPage) {
                    // Simple_text processing
                    when (val uiData = action.uiData) {
                        is ExerciseUiData.SimpleText -> setupSimpleTextUI(uiData)
                        else -> {}
                    }
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // collectLatest drops the handling of a stale value when a newer loading state
            // arrives, so the spinner follows the latest value.
            viewModel.showLoading.collectLatest { isLoading ->
                loadingView.isVisible = isLoading
            }
        }
    }

    internal
    fun setupSimpleTextUI(uiData: ExerciseUiData.SimpleText) {
        contentTagPencil.gone()
        // Tool content tints both the pencil icon and the tag text light blue, while other content
        // types keep the layout colours.
        if (contentType == CardTypeShared.Tool.value) {
            pencilImageView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.light_blue))
            contentTagText.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_blue))
        }

        contentTagText.text = getString(getTypeTagText(uiData.exerciseType))
        titleTextView.text = uiData.title
        subtitleTextView.text = HtmlWrapper.fromHtml(uiData.subtitle)
        // An empty subtitle hides the view, yet its converted HTML text is still assigned first.
        subtitleTextView.isVisible = uiData.subtitle.isNotEmpty()

        recommendationTextView.text = HtmlWrapper.fromHtml(uiData.recommendations)
        recommendationTextView.isVisible = uiData.recommendations.isNotEmpty()
        instructionsTextView.text = HtmlWrapper.fromHtml(uiData.text)
        // Hidden only for empty text, which mirrors the isVisible checks on the subtitle and
        // recommendation views above.
        instructionsTextView.isGone = uiData.text.isEmpty()
    }

}
