/*
 * Collects an email address for a password-reset code and asks the shared AuthViewModel to send
 * it. Each keystroke is passed to the view model for validation. Results come back through the
 * validation subscription, which sets the field error and enables or disables the send button.
 * Views are looked up lazily, so they may be used only once the layout from onCreateView exists.
 */
package com.evleno.app.androidApp.ui.login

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

class SendCodeFragment : Fragment() {
    /**
     * Scoped to the host activity, so this fragment shares the same AuthViewModel instance, and
     * its validation state, with other screens in that activity.
     */
    private val viewModel: AuthViewModel by activityViewModels()
    /**
     * Each view is found on first use and then cached; requireView throws if that first use comes
     * before onCreateView has returned or after the view is destroyed.
     */
    private val backButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_back) }
    private val closeButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_close) }
    private val emailInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_edit_text_email) }
    private val emailEditText: TextInputEditText by lazy { requireView().findViewById(R.id.edit_text_email) }
    private val sendButton: MaterialButton by lazy { requireView().findViewById(R.id.button_send_code) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_send_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // setupUI disables the send button, so subscribing afterwards lets a result delivered on
        // subscribing enable the button instead of being overwritten by that reset.
        observeValidation()
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            activity?.onBackPressed()
        }
        closeButton.setOnClickListener {
            activity?.onBackPressed()
        }
        // Starts disabled; only a validation result can enable it.
        sendButton.isEnabled = false
        sendButton.setOnClickListener {
            emailEditText.text
            // The raw field text is sent untrimmed; blank characters are reported by validation
            // rather than stripped here.
            viewModel.resetPassword(emailEditText.text.toString())
        }
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // not needed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Validates on every change, so the error and button state follow each keystroke;
                // a null sequence is passed on as null.
                viewModel.validatePasswordResetEmail(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                // not needed
            }
        })
    }

    private fun observeValidation() {
        viewModel.subscribeToValidation { state ->
            if (state is Validation.PasswordReset) {
                // Only the Email subtype carries hasBlanks, so the field error changes just for
                // it; other PasswordReset states leave the current error in place.
                if (state is Validation.PasswordReset.Email) {
                    if (state.hasBlanks) {
                        emailInputLayout.error =
                            getString(R.string.forgot_password_validation_error_email_no_spaces)
                    } else {
                        emailInputLayout.error = null
                    }
                }

                // Runs for every PasswordReset state, so the button follows the latest result even
                // when the error text is not touched.
                sendButton.isEnabled = state.isValidForCodeSending()
            }
        }
    }
}
