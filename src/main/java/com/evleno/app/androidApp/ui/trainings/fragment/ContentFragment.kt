/*
 * Shows only an exercise's title. getInstance stores the title in the arguments bundle. A lazy
 * property reads it back, defaulting to an empty string. It is put into the text view after the
 * activity is created.
 */
package com.evleno.app.androidApp.ui.trainings.fragment

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.Exercise

internal class ContentFragment(

) : Fragment(R.layout.fragment_content) {

    /**
     * Looked up in the current view on each access, which must come after the view exists.
     */
    private val contentTextView: AppCompatTextView get() =
        requireView().findViewById(R.id.tv_content)

    private val sessionTitle: String by lazy {
        requireArguments().getString(KEY_SESSION_TITLE, "")
    }

    companion object {
        private const val KEY_SESSION_TITLE = "sessionTitle"

        /**
         * Only the title of the exercise is kept; its type and other fields are not passed to the
         * fragment.
         */
        fun getInstance(content: Exercise): ContentFragment {
            return ContentFragment().apply {
                arguments = bundleOf(
                    KEY_SESSION_TITLE to content.title
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so the getter's requireView call finds it.
        contentTextView.text = sessionTitle
    }

}
