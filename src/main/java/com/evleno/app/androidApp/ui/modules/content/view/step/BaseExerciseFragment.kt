/*
 * Shows a one-line summary of an exercise, built from its type and title. getInstance puts both
 * values into the arguments bundle. The lazy properties read them back, and the text is set once
 * the host activity has been created.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.exercises.Exercise

class BaseExerciseFragment : Fragment(R.layout.fragment_base_exercise) {

    /**
     * Resolved on first access through requireView(), so it may only be read once the fragment's
     * view exists, as it does in onActivityCreated.
     */
    private val contentTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_content)
    }

    /**
     * Falls back to an empty string when the key is missing. requireArguments() throws if the
     * fragment was built without arguments instead of through getInstance.
     */
    private val sessionTitle: String by lazy {
        requireArguments().getString(KEY_EXERCISE_TITLE, "")
    }
    private val sessionType: String by lazy {
        requireArguments().getString(KEY_EXERCISE_TYPE, "")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A type of Tool and a title of Breathing give "Tool exercise: Breathing"; missing values
        // leave their parts empty, as in " exercise: ".
        contentTextView.text = "$sessionType exercise: $sessionTitle"
    }

    companion object {
        private const val KEY_EXERCISE_TITLE = "exerciseTitle"
        private const val KEY_EXERCISE_TYPE = "exerciseType"

        /**
         * Values go through the arguments bundle because the system restores a fragment's
         * arguments when it recreates the fragment.
         */
        fun getInstance(exerciseContent: Exercise): BaseExerciseFragment {
            return BaseExerciseFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_TITLE to exerciseContent.title,
                    KEY_EXERCISE_TYPE to exerciseContent.contentType
                )
            }
        }
    }

}
