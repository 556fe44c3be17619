/*
 * Shows a bottom sheet dialog with the prepare-sessions layout, whose close button dismisses the
 * sheet.
 */
package com.evleno.app.androidApp.ui.modules.sessions.upcomingsessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.evleno.app.androidApp.R

class PrepareSessionsFragment : BottomSheetDialogFragment() {
    /**
     * Resolved lazily through requireView, so it must first be read after onCreateView has
     * returned a view, as onViewCreated does.
     */
    private val closeButton: AppCompatImageButton by lazy {
        requireView().findViewById(R.id.button_close)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_prepare_sessions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton.setOnClickListener { dismiss() }
    }
}
