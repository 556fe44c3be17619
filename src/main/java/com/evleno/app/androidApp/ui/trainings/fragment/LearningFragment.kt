package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evleno.app.androidApp.R

/**
 * Fragment displaying an individual learning point card within the Adapter
 */
class LearningFragment : Fragment(R.layout.fragment_learning) {

    companion object {
        private const val KEY_LEARNING_TEXT = "learningText"

        /**
         * The text travels in the arguments, so a page the pager's FragmentStateAdapter recreates
         * gets it back.
         */
        fun getInstance(learningText: String): LearningFragment {
            return LearningFragment().apply {
                arguments = bundleOf(
                    KEY_LEARNING_TEXT to learningText,
                )
            }
        }
    }

    /**
     * Reference to the TextView within the layout
     */
    private val learningTextView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.tv_text)
    }

    /**
     * The actual text content retrieved from the bundle arguments.
     */
    private val learningText: String by lazy {
        // A missing key leaves the card blank instead of throwing.
        requireArguments().getString(KEY_LEARNING_TEXT, "")
    }

    /**
     * The view exists by this point, so the lazy requireView lookup succeeds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        learningTextView.text = learningText
    }
}
