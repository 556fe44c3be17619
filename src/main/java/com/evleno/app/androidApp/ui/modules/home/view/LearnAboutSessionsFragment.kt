/*
 * A bottom sheet that shows a fixed layout and dismisses itself when its close button is tapped.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evleno.app.androidApp.R

class LearnAboutSessionsFragment : BottomSheetDialogFragment() {

    /**
     * The lookup goes through requireView, so the first read must come after onCreateView has
     * returned a view; onViewCreated is the first place it is read.
     */
    private val closeButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_learn_about_sessions, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton.setOnClickListener {
            dismiss()
        }
    }
}
