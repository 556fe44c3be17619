/*
 * Collects a free-text description from the user when no expert is picked and passes it to
 * SessionBookingViewModel.requestSessionWithoutPickedExpert. The continue button stays disabled
 * while the text field is empty. A text watcher keeps that state in step with every edit.
 */
package com.evleno.app.androidApp.ui.sessions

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
import com.evleno.app.shared.viewModel.SessionBookingViewModel

class SessionBookingNoGoodMatchPageFragment: Fragment() {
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
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_session_booking_no_good_match, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Set before the watcher is added so text that is already in the field, such as restored
        // input, enables the button at once.
        continueButton.isEnabled = !detailsEditText.text.isNullOrEmpty()

        detailsEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text counts, so a single space enables the button.
                continueButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {  }

        })

        continueButton.setOnClickListener {
            // The text is sent exactly as typed, without trimming.
            viewModel.requestSessionWithoutPickedExpert(detailsEditText.text.toString())
        }
    }
}
