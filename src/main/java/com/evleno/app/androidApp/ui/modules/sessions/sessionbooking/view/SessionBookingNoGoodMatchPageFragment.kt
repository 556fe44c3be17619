/*
 * Collects a free-text description when the user finds no suitable expert, and passes it to the
 * session booking view model that the activity owns. onViewCreated calls setupUI because the lazy
 * view lookups use requireView, which throws until a view exists. The continue button is enabled
 * only while the details field holds text, and a click sends that text to
 * requestSessionWithoutPickedExpert.
 */
package com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingViewModel

class SessionBookingNoGoodMatchPageFragment : Fragment() {

    /**
     * Scoped to the activity, so this page shares one view model instance with other fragments of
     * the same activity.
     */
    private val viewModel: SessionBookingViewModel by activityViewModels()

    private val continueButton: Button by lazy {
        requireView().findViewById(R.id.button_goal_continue)
    }
    private val detailsEditText: TextInputEditText by lazy {
        requireView().findViewById(R.id.et_details)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.fragment_session_booking_no_good_match,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Sets the starting state before the watcher is attached, so text already in the field
        // enables the button.
        continueButton.isEnabled = !detailsEditText.text.isNullOrEmpty()

        detailsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This check runs on every edit, so deleting the last character disables the
                // button again.
                continueButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        continueButton.setOnClickListener {
            // The button is enabled only while the field is non-empty, so this sends a non-empty
            // string.
            viewModel.requestSessionWithoutPickedExpert(detailsEditText.text.toString())
        }
    }
}
