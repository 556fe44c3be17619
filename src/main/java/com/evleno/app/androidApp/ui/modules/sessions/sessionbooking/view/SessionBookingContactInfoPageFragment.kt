/*
 * Collects a phone number and free-text additional info on a session booking page and passes them
 * to the activity-scoped SessionBookingViewModel. The arguments set by newInstance do three
 * things: they prefill the phone field, choose the continue button's label, and decide whether a
 * consent dialog comes first. Tapping the button with an empty consent value shows the dialog,
 * whose positive button calls goToNextStep. With a consent value present, goToNextStep runs at
 * once. goToNextStep reads both fields and calls one of two view model methods, chosen by the
 * direct booking flag.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.view.utils.ConsentDialogBuilder
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingContactInfoPageFragment: Fragment() {
    /**
     * Scoped to the host activity, so this fragment shares one instance with any other fragment of
     * that activity.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    /**
     * These lazy lookups need a created view, so they must only be touched from onViewCreated
     * onward.
     */
    private val continueButton: Button by lazy { requireView().findViewById(R.id.button_goal_continue) }
    private val phoneEditText: TextInputEditText by lazy {requireView().findViewById(R.id.et_phone) }
    private val additionalInfoEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_additional_info) }

    private val phoneNumber: String by lazy { requireArguments().getString(KEY_PHONE_NUMBER).orEmpty() }
    /**
     * A missing argument becomes an empty string, which the click handler treats as no recorded
     * consent.
     */
    private val healthDataConsentOn: String by lazy { requireArguments().getString(KEY_HEALTH_DATA_CONSENT_ON).orEmpty() }
    private val isDirectBookingEmptySessionFlow: Boolean by lazy { requireArguments().getBoolean(KEY_IS_DIRECT_BOOKING, false) }

    companion object {
        private const val KEY_HEALTH_DATA_CONSENT_ON = "healthDataConsentOn"
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_IS_DIRECT_BOOKING = "isDirectBooking"

        /**
         * Values are stored in the arguments Bundle, so they come back when the system recreates
         * the fragment.
         */
        fun newInstance(healthDataConsentOn: String, phoneNumber: String, isDirectBooking: Boolean) = SessionBookingContactInfoPageFragment().apply {
            arguments = bundleOf(
                KEY_HEALTH_DATA_CONSENT_ON to healthDataConsentOn,
                KEY_PHONE_NUMBER to phoneNumber,
                KEY_IS_DIRECT_BOOKING to isDirectBooking
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_session_booking_contact_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }

    private fun setupUI() {
        continueButton.apply {
            // With the direct booking flag true, the button offers to request a slot; otherwise it
            // reads as a plain continue.
            text =
                Platform().getString(
                    if (isDirectBookingEmptySessionFlow) {
                        SharedRes.strings.session_booking_expert_no_availability_button_request_slot
                    } else {
                        SharedRes.strings.session_booking_contact_info_button_continue
                    }
                )
            setOnClickListener {
                // Without a recorded health data consent, ask for it before continuing
                if (healthDataConsentOn.isEmpty()) {
                    // If the button has no context, the tap does nothing.
                    this.context?.let { context ->
                        ConsentDialogBuilder(context)
                            .setPositiveButton { _, _ ->
                                goToNextStep()
                            }
                            .show()
                    }
                } else {
                    goToNextStep()
                }
            }
        }

        phoneEditText.apply {
            // The watcher is attached before setText, so the prefilled number gets formatted as
            // well.
            addTextChangedListener(PhoneNumberFormattingTextWatcher())
            setText(phoneNumber, TextView.BufferType.EDITABLE)
        }


    }

    private fun goToNextStep() {
        // The current field text is sent, including user edits and formatting, rather than the
        // phoneNumber argument.
        if (isDirectBookingEmptySessionFlow) {
            viewModel.saveContactInfoAndRequestEmptySession(
                phoneNumber = phoneEditText.text.toString(),
                additionalInfo = additionalInfoEditText.text.toString()
            )
        } else {
            viewModel.saveContactInfo(
                phoneNumber = phoneEditText.text.toString(),
                additionalInfo = additionalInfoEditText.text.toString()
            )
        }
    }
}
