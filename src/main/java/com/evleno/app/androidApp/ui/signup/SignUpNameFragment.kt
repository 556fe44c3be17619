/*
 * Collects a sign-up name, sends every edit to the activity-shared AuthViewModel for validation,
 * and enables Continue only while the view model reports the name as valid. Text changes go to
 * validateSignUpName, and the verdict comes back through the subscribeToValidation callback
 * registered in onResume. That callback ignores every result except Validation.SignUp. Pressing
 * Continue hands the current text to saveName.
 */
package com.evleno.app.androidApp.ui.signup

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
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.AuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class SignUpNameFragment : Fragment() {

    /**
     * activityViewModels gives this fragment the host activity's AuthViewModel, so the saved name
     * and validation state are shared with the activity's other fragments.
     */
    private val viewModel by activityViewModels<AuthViewModel>()

    /**
     * Each lazy lookup must first run after onCreateView has returned a view, because requireView
     * throws before that; the found view is then cached in the fragment.
     */
    private val backButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_back) }
    private val nameEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_name) }
    private val nameInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_name) }
    private val continueButton: MaterialButton by lazy { requireView().findViewById(R.id.button_continue) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sign_up_name, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
    }

    override fun onResume() {
        super.onResume()

        // The subscription is made only while the fragment is attached and not hidden.
        if (this.isAdded && !this.isHidden) {
            observeValidation()
        }
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            activity?.finish()
        }

        // The button stays disabled until a validation result reports the name as valid.
        continueButton.isEnabled = false
        continueButton.setOnClickListener {
            val name = nameEditText.text
            viewModel.saveName(nameEditText.text.toString())
        }

        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Validation runs on every keystroke, and null text is passed on as null.
                viewModel.validateSignUpName(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun observeValidation() {
        viewModel.subscribeToValidation { validation ->
            if (validation !is Validation.SignUp) return@subscribeToValidation

            // The button follows nameValid, so a name that turns invalid disables it again.
            continueButton.isEnabled = validation.nameValid
        }
    }
}
