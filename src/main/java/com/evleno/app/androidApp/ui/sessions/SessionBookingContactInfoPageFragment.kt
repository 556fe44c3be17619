/*
 * Collects a phone number and free-text additional information for session booking, and saves them
 * to the activity-scoped SessionBookingViewModel. newInstance puts a health data consent flag and
 * a prefilled phone number into the arguments, and both are read lazily once setupUI runs. The
 * continue button saves straight away, or, when the consent argument is empty, first asks for
 * consent in a dialog and saves only if the user accepts.
 */
package com.evleno.app.androidApp.ui.sessions

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingContactInfoPageFragment : Fragment() {

    companion object {
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_HEALTH_DATA_CONSENT_ON = "healthDataConsentOn"
        /**
         * Stored as arguments rather than fields so that both values survive the system recreating
         * the fragment.
         */
        fun newInstance(healthDataConsentOn: String, phoneNumber: String) = SessionBookingContactInfoPageFragment().apply {
            arguments = bundleOf(
                KEY_HEALTH_DATA_CONSENT_ON to healthDataConsentOn,
                KEY_PHONE_NUMBER to phoneNumber
            )
        }
    }

    private val viewModel: SessionBookingViewModel by activityViewModels()

    private val continueButton: Button get() = requireView().findViewById(R.id.button_goal_continue)
    private val phoneEditText: TextInputEditText get() = requireView().findViewById(R.id.et_phone)
    private val additionalInfoEditText: TextInputEditText get() = requireView().findViewById(R.id.et_additional_info)

    /**
     * A missing key falls back to an empty string, while requireArguments throws if the fragment
     * was created without arguments.
     */
    private val phoneNumber: String by lazy { requireArguments().getString(KEY_PHONE_NUMBER, "" ) }
    private val healthDataConsentOn: String by lazy { requireArguments().getString(KEY_HEALTH_DATA_CONSENT_ON, "") }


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
        continueButton.setOnClickListener {
            // An empty consent argument, including a missing one, goes through the dialog, and
            // closing the dialog without pressing accept saves nothing.
            if (healthDataConsentOn.isEmpty()) {
                // If the fragment is no longer attached, context is null and the click does
                // nothing.
                context?.let {
                    AlertDialog.Builder(it, R.style.DialogStyle)
                        .setTitle(R.string.training_health_consent_dialog_title)
                        .setMessage(R.string.training_health_consent_dialog_text)
                        .setPositiveButton(R.string.training_health_consent_dialog_button_accept) { _, _ ->
                            saveContactInfo()
                        }
                        .show()
                }
            } else {
                saveContactInfo()
            }

        }
        // Added before setText so that the watcher also formats the prefilled number.
        phoneEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        phoneEditText.setText(phoneNumber, TextView.BufferType.EDITABLE)
    }

    private fun saveContactInfo() {
        // Reads the current text of both fields at save time, so the phone number is sent as the
        // watcher has formatted it.
        viewModel.saveContactInfo(phoneEditText.text.toString(), additionalInfoEditText.text.toString())
    }
}
