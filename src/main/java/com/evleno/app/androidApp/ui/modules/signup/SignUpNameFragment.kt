/*
 * Collects the user's name during sign-up. Each keystroke goes to the shared view model for
 * validation, and the continue button follows the SignUp results that come back, saving the name
 * when tapped. onCreateView inflates the layout, then onViewCreated wires the listeners and
 * disables the button. After that, only the observer started in onResume can enable it.
 */
package com.evleno.app.androidApp.ui.modules.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class SignUpNameFragment : Fragment() {

    /**
     * Shared with the host activity, so the saved name moves the activity's pager to the mail and
     * password step.
     */
    private val viewModel: OldAuthViewModel by activityViewModels()

    /**
     * Every lazy lookup calls requireView(), so it must first be read after onCreateView has
     * returned a view.
     */
    private val backButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_back)
    }
    private val nameEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_name)
    }
    private val continueButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_continue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            // Back ends the whole activity instead of stepping to an earlier screen; with no
            // activity attached the tap does nothing.
            activity?.finish()
        }

        // Stays disabled until a SignUp validation result reports a valid name.
        continueButton.isEnabled = false
        continueButton.setOnClickListener {
            // The field is read at the moment of the tap, so the saved name is the text it holds
            // then, converted to a String.
            viewModel.saveName(nameEditText.text.toString())
        }

        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change, deletions included; a null sequence reaches the view model
                // as null.
                viewModel.validateSignUpName(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onResume() {
        super.onResume()

        // Validation results are only observed once the fragment is resumed and visible.
        if (isVisible) {
            // Each resume calls subscribeToValidation again.
            observeValidation()
        }
    }

    private fun observeValidation() {
        viewModel.subscribeToValidation { validation ->
            if (validation is Validation.SignUp) {
                // Other Validation kinds are ignored, so a SignUp result with nameValid true
                // enables the button and a later false one disables it again.
                continueButton.isEnabled = validation.nameValid
            }
        }
    }
}
