/*
 * Shows the screen for when an expert has no free time slots. It offers a button to request a slot
 * and, optionally, a button to change expert. newInstance stores a single flag in the arguments
 * bundle. onViewCreated reads that flag to decide whether the change-expert button is visible and
 * which message body is shown. Both buttons only forward to the activity-scoped
 * SessionBookingViewModel, which handles the actual navigation or contact flow.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class ExpertNoAvailabilityFragment: Fragment() {

    /**
     * Scoped to the host activity, so this fragment and the other booking screens in that activity
     * share one booking state, and these clicks act on it.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * These lookups call requireView(), so read them only after onCreateView has returned a view;
     * each read looks in the current view.
     */
    private val requestSlotBtn get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_primary)
    private val changeExpertBtn get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_secondary)
    private val alertTitleTv get() = requireView().findViewById<TextView>(R.id.tv_alert_title)
    private val alertMessageTv get() = requireView().findViewById<TextView>(R.id.tv_alert_message)
    /**
     * Read once on first access after the view exists. If the key is absent it falls back to
     * false, which gives the hidden button and the self-paid text.
     */
    private val showChangeExpert by lazy { requireArguments().getBoolean(ARG_SHOW_CHANGE_EXPERT, false) }

    companion object {
        private const val ARG_SHOW_CHANGE_EXPERT = "showChangeExpert"

        /**
         * Passing the flag through arguments, not a constructor, lets the framework restore it
         * when it recreates the fragment.
         */
        fun newInstance(showChangeExpert: Boolean) = ExpertNoAvailabilityFragment().apply {
            arguments = bundleOf(
                ARG_SHOW_CHANGE_EXPERT to showChangeExpert
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_expert_unavailable, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button and alert texts come from the shared resource set through Platform, not from
        // Android string resources.
        requestSlotBtn.text = Platform().getString(SharedRes.strings.session_booking_expert_no_availability_button_request_slot)
        requestSlotBtn.setOnClickListener { viewModel.showContactInfo() }

        // The button is still labelled and wired when hidden, so showing it later needs only a
        // visibility change.
        changeExpertBtn.isVisible = showChangeExpert
        changeExpertBtn.text = Platform().getString(SharedRes.strings.session_booking_expert_no_availability_button_change_expert)
        changeExpertBtn.setOnClickListener { viewModel.changeExpert() }

        alertTitleTv.text = Platform().getString(SharedRes.strings.session_booking_expert_no_availability_message_header)
        // With showChangeExpert false, for example, the self_paid body is chosen and the
        // change-expert button stays hidden.
        alertMessageTv.text = Platform().getString(
            if (showChangeExpert) {
                SharedRes.strings.session_booking_expert_no_availability_message_body
            } else {
                SharedRes.strings.session_booking_expert_no_availability_message_body_self_paid
            }
        )
    }
}
