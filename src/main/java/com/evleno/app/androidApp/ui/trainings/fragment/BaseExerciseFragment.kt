/*
 * Shows an exercise's type and title as one line of text. getInstance stores both values in the
 * fragment's arguments bundle. The lazy properties read them back on first use, falling back to an
 * empty string. The text is set once the activity has been created, and by then the view exists.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Exercise

internal class BaseExerciseFragment(
) : Fragment(R.layout.fragment_base_exercise) {

    /**
     * Looked up in the current view on each access, which must come after the view has been
     * created.
     */
    private val contentTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_content)

    /**
     * Read from the arguments, so the value is still there after the fragment is recreated from
     * saved state.
     */
    private val sessionTitle: String by lazy {
        requireArguments().getString(KEY_EXERCISE_TITLE, "")
    }

    private val sessionType: String by lazy {
        requireArguments().getString(KEY_EXERCISE_TYPE, "")
    }

    companion object {
        private const val KEY_EXERCISE_TITLE = "exerciseTitle"
        private const val KEY_EXERCISE_TYPE = "exerciseType"

        /**
         * Use this instead of the constructor so that the arguments the lazy properties need are
         * always set.
         */
        fun getInstance(exerciseContent: Exercise): BaseExerciseFragment {
            return BaseExerciseFragment().apply {
                arguments = bundleOf(
                    KEY_EXERCISE_TITLE to exerciseContent.title,
                    KEY_EXERCISE_TYPE to exerciseContent.eType
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // For an eType of "Audio" and a title of "Calm", the line reads "Audio exercise: Calm".
        contentTextView.text = "$sessionType exercise: $sessionTitle"
    }

}
