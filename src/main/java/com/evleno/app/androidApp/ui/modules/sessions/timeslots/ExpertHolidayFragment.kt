/*
 * Shows a holiday alert about the expert, with a back-home button that cancels the booking and an
 * optional change-expert button. Both actions go to a SessionBookingViewModel scoped to the host
 * activity. Create the fragment through newInstance, which puts the return date and the
 * change-expert flag into its arguments. onViewCreated reads those arguments lazily and then fills
 * in the button texts, the visibility and the alert text. A fragment attached without arguments
 * throws on the first read.
 */
package com.evleno.app.androidApp.ui.modules.sessions.timeslots

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class ExpertHolidayFragment : Fragment() {
    companion object {
        internal const val ARG_RETURN_DATE = "returnDate"
        internal const val ARG_SHOW_CHANGE_EXPERT = "showChangeExpert"

        /**
         * The argument keys are the constants above. The private lazy readers must use the same
         * keys to find these values.
         */
        fun newInstance(returnDate: String, showChangeExpert: Boolean): ExpertHolidayFragment {
            val fragment = ExpertHolidayFragment()
            fragment.arguments = bundleOf(
                ARG_RETURN_DATE to returnDate,
                ARG_SHOW_CHANGE_EXPERT to showChangeExpert,
            )

            return fragment
        }
    }

    /**
     * Scoped to the activity, so this fragment shares the view model's booking state with other
     * fragments in that activity.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()
    /**
     * These lookups resolve on each access and need the view from onCreateView. requireView
     * throws before that view exists.
     */
    private val backHomeBtn get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_primary)
    private val changeExpertBtn get() = requireView().findViewById<ExtendedFloatingActionButton>(R.id.btn_secondary)
    private val alertTitleTv get() = requireView().findViewById<TextView>(R.id.tv_alert_title)
    private val alertMessageTv get() = requireView().findViewById<TextView>(R.id.tv_alert_message)

    /**
     * Read once, on first use. This is null when the key is missing, and then the message text is
     * never set.
     */
    private val returnDate by lazy { requireArguments().getString(ARG_RETURN_DATE) }
    /**
     * This falls back to false, which hides the change-expert button and picks the self-paid
     * message.
     */
    private val showChangeExpert by lazy { requireArguments().getBoolean(ARG_SHOW_CHANGE_EXPERT, false) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_expert_unavailable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Button to cancel session booking: always shown
        backHomeBtn.text = Platform().getString(SharedRes.strings.session_booking_expert_holidays_button_back_to_home)
        backHomeBtn.setOnClickListener { viewModel.cancelSessionBooking() }

        // Button to look for another expert: only shown if requested by the arguments
        changeExpertBtn.visibility = if (showChangeExpert) View.VISIBLE else View.GONE
        changeExpertBtn.text = Platform().getString(SharedRes.strings.session_booking_expert_holidays_button_change_expert)
        changeExpertBtn.setOnClickListener { viewModel.changeExpert() }

        // Alert title & message
        alertTitleTv.text = Platform().getString(SharedRes.strings.session_booking_expert_holidays_message_header)
        // With no return date, the message view keeps whatever text the layout gives it.
        this.returnDate?.let {
            // The flag picks the message string. For example, true gives message_body and false
            // gives message_body_self_paid. The return date is passed as that string's only format
            // argument.
            alertMessageTv.text = Platform().getString(
                if (showChangeExpert) SharedRes.strings.session_booking_expert_holidays_message_body
                else SharedRes.strings.session_booking_expert_holidays_message_body_self_paid,
                listOf(it),
            )
        }
    }
}
