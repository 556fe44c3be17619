/*
 * Shows a home-screen card that, when tapped, asks the user in a dialog whether to open the
 * roundtables web address. Choosing yes starts an ACTION_VIEW intent for ROUNDTABLES_URL, and
 * choosing no just closes the dialog. The click listener is attached in onViewCreated because the
 * card is looked up in the inflated view.
 */
package com.evleno.app.androidApp.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.evleno.app.androidApp.R
import com.evleno.app.shared.utils.ROUNDTABLES_URL

class HomeRoundtablesFragment : Fragment() {

    /**
     * Looked up in the current view through requireView on each access, so it must not be read
     * before onCreateView has returned a view.
     */
    private val roundtablesCardView: MaterialCardView get() =
        requireView().findViewById(R.id.cv_roundtables)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_roundtables, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists by this point, so the card lookup through requireView succeeds here.
        roundtablesCardView.setOnClickListener {
            // If the fragment is no longer attached, context is null and the tap does nothing.
            context?.let { c ->
                AlertDialog.Builder(c, R.style.DialogStyle)
                    .setMessage(R.string.home_roundtables_popup_message)
                    .setPositiveButton(R.string.home_roundtables_popup_yes_button_text) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ROUNDTABLES_URL)))
                    }
                    .setNegativeButton(R.string.home_roundtables_popup_no_button_text) {dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }
}
