/*
 * Runs the email step of a password reset: each edit of the email field is sent to the shared view
 * model for validation, and the send button calls resetPassword with the current text. Validation
 * results come back through a subscription that sets the field's error message and turns the send
 * button on or off. setupUI runs before observeValidation, so the button starts disabled until a
 * validation state enables it.
 */
package com.evleno.app.androidApp.ui.modules.login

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
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class SendCodeFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity see the same view model and
     * its validation state.
     */
    private val viewModel: OldAuthViewModel by activityViewModels()

    /**
     * These lookups call requireView(), so they must be touched only while the fragment has a
     * view.
     */
    private val backButton get() = requireView().findViewById<AppCompatImageButton>(R.id.button_back)
    private val closeButton get() = requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    private val emailEditText get() = requireView().findViewById<TextInputEditText>(R.id.edit_text_email)
    private val emailInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.til_edit_text_email)
    private val sendButton get() = requireView().findViewById<MaterialButton>(R.id.button_send_code)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_send_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeValidation()
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        closeButton.setOnClickListener {
            activity?.onBackPressed()
        }

        // Stays disabled until observeValidation receives a PasswordReset state that allows
        // sending.
        sendButton.isEnabled = false
        sendButton.setOnClickListener {
            viewModel.resetPassword(emailEditText.text.toString())
        }

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke, so validation keeps pace with the text; a null sequence
                // is passed on as null.
                viewModel.validatePasswordResetEmail(s?.toString())
            }
        })
    }


    private fun observeValidation() {
        viewModel.subscribeToValidation { state ->
            if (state is Validation.PasswordReset && view != null) {
                // Only the Email subtype changes the error text; any other PasswordReset state
                // updates just the button.
                if(state is Validation.PasswordReset.Email) {
                    if(state.hasBlanks) {
                        emailInputLayout.error = Platform().getString(SharedRes.strings.forgot_password_validation_error_email_no_spaces)
                    }else {
                        emailInputLayout.error = null
                    }
                }

                sendButton.isEnabled = state.isValidForCodeSending()
            }
        }
    }
}
