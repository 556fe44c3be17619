/*
 * Shows one reflection, partner or summary exercise screen, built entirely from fragment
 * arguments. Each getInstance overload packs the exercise's title, subtitle, recommendation, text
 * and a private Type tag into a bundle. The lazy properties read these values back, and
 * onViewCreated fills the views, rendering the three body fields as HTML through HtmlWrapper. The
 * continue button hands control back to the activity-scoped ModuleContentViewModel by calling
 * nextContent, so the fragment keeps no progress state of its own.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.androidApp.ui.utils.gone
import com.evleno.app.shared.data.model.Exercise
import com.evleno.app.shared.viewModel.ModuleContentViewModel

class InsightExerciseFragment : Fragment(R.layout.fragment_exercise_insignt) {

    /**
     * activityViewModels gives this fragment the same instance as the host activity and its other
     * fragments, so nextContent moves the shared module position rather than a private copy.
     */
    private val viewModel: ModuleContentViewModel by activityViewModels()

    /**
     * These views are looked up on each access through requireView(), so they must only be touched
     * from onViewCreated onward.
     */
    private val tagTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_content_tag)
    private val contentTagPencil get() = requireView().findViewById<ImageView>(R.id.pencil_iv)
    private val titleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
    private val subtitleTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_subtitle)
    private val recommendationTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_recommendation)
    private val instructionsTextView get() = requireView().findViewById<AppCompatTextView>(R.id.tv_exercise_instructions)
    private val continueButton get() = requireView().findViewById<MaterialButton>(R.id.button_continue)

    /**
     * A missing or null argument falls back to the empty string, which onViewCreated uses as the
     * signal to hide the matching view.
     */
    private val title by lazy { requireArguments().getString(KEY_EXERCISE_TITLE, "") }
    private val subtitle by lazy { requireArguments().getString(KEY_EXERCISE_SUBTITLE, "") }
    private val recommendation by lazy {
        requireArguments().getString(KEY_EXERCISE_RECOMMENDATION, "")
    }
    private val instructions by lazy {
        requireArguments().getString(KEY_EXERCISE_INSTRUCTIONS, "")
    }
    /**
     * There is no fallback here, so the cast fails if the argument is absent. The fragment must
     * therefore be created through getInstance rather than the bare constructor. This works
     * because Kotlin enums are Serializable.
     */
    private val type by lazy {
        requireArguments().getSerializable(KEY_EXERCISE_TYPE) as Type
    }

    companion object {
        /**
         * The enum is private to the companion, so callers pick a type only by choosing the
         * getInstance overload that matches their Exercise subtype.
         */
        private enum class Type { ReflectionExercise, PartnerExercise, SummaryExercise }

        @StringRes
        private fun getTypeTagText(type: Type) = when (type) {
            Type.ReflectionExercise -> R.string.training_content_type_tag_text_reflection_exercise
            Type.PartnerExercise -> R.string.training_content_type_tag_text_partner_exercise
            Type.SummaryExercise -> R.string.training_content_type_tag_text_summary_exercise
        }

        private const val KEY_EXERCISE_TITLE = "exerciseTitle"
        private const val KEY_EXERCISE_SUBTITLE = "exerciseSubtitle"
        private const val KEY_EXERCISE_RECOMMENDATION = "exerciseRecommendation"
        private const val KEY_EXERCISE_INSTRUCTIONS = "exerciseInstructions"
        private const val KEY_EXERCISE_TYPE = "exerciseType"

        /**
         * The three overloads differ only in the Type constant they store. In each, the exercise's
         * text field becomes the instructions argument.
         */
        fun getInstance(exerciseContent: Exercise.Reflection): InsightExerciseFragment {
            val fragment = InsightExerciseFragment()
            fragment.arguments = bundleOf(
                KEY_EXERCISE_TITLE to exerciseContent.title,
                KEY_EXERCISE_TYPE to Type.ReflectionExercise,
                KEY_EXERCISE_SUBTITLE to exerciseContent.subtitle,
                KEY_EXERCISE_RECOMMENDATION to exerciseContent.recommendation,
                KEY_EXERCISE_INSTRUCTIONS to exerciseContent.text,
            )
            return fragment
        }

        fun getInstance(exerciseContent: Exercise.Partner): InsightExerciseFragment {
            val fragment = InsightExerciseFragment()
            fragment.arguments = bundleOf(
                KEY_EXERCISE_TITLE to exerciseContent.title,
                KEY_EXERCISE_TYPE to Type.PartnerExercise,
                KEY_EXERCISE_SUBTITLE to exerciseContent.subtitle,
                KEY_EXERCISE_RECOMMENDATION to exerciseContent.recommendation,
                KEY_EXERCISE_INSTRUCTIONS to exerciseContent.text,
            )
            return fragment
        }

        fun getInstance(exerciseContent: Exercise.Summary): InsightExerciseFragment {
            val fragment = InsightExerciseFragment()
            fragment.arguments = bundleOf(
                KEY_EXERCISE_TITLE to exerciseContent.title,
                KEY_EXERCISE_TYPE to Type.SummaryExercise,
                KEY_EXERCISE_SUBTITLE to exerciseContent.subtitle,
                KEY_EXERCISE_RECOMMENDATION to exerciseContent.recommendation,
                KEY_EXERCISE_INSTRUCTIONS to exerciseContent.text,
            )
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pencil icon is hidden for every exercise type shown by this fragment.
        contentTagPencil.gone()
        tagTextView.text = getString(getTypeTagText(type))
        titleTextView.text = title
        val subtitleSpan = HtmlWrapper.fromHtml(subtitle)
        subtitleTextView.text = subtitleSpan
        // Visibility is decided from the raw argument string, not the parsed span. For example, a
        // subtitle of "" sets GONE, and the view gives up its layout space.
        subtitleTextView.visibility = if (subtitle.isNotEmpty()) VISIBLE else GONE
        recommendationTextView.text = HtmlWrapper.fromHtml(recommendation)
        recommendationTextView.visibility = if (recommendation.isNotEmpty()) VISIBLE else GONE
        instructionsTextView.text = HtmlWrapper.fromHtml(instructions)
        // Empty instructions use INVISIBLE instead of GONE, unlike the subtitle and
        // recommendation. The view therefore still takes up its layout space while showing
        // nothing.
        instructionsTextView.visibility = if (instructions.isNotEmpty()) VISIBLE else INVISIBLE

        // Every click calls nextContent, and the shared view model decides what content follows.
        continueButton.setOnClickListener {
            viewModel.nextContent()
        }
    }
}
