/*
 * Screen where a user enters the emailed verification code during sign-up, with every action
 * routed through the activity-scoped AuthViewModel. Each text change goes to validateSignUpCode,
 * and a subscription started in onResume turns a code validation result into an error on the input
 * layout. Confirm sends the typed code to confirmEmail. The resend row is hidden for 30 seconds on
 * resume and after each resend request. The edit text and confirm button are bound in
 * onCreateView, while the other views are found lazily and need the view to exist.
 */
package com.evleno.app.androidApp.ui.signup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.AuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class EmailVerificationFragment : Fragment() {

    private val viewModel by activityViewModels<AuthViewModel>()

    /** UI References */
    // Views
    private lateinit var verificationCodeEditText: EditText
    private lateinit var confirmButton: Button

    /**
     * These lazy lookups call requireView, so their first access must come after onCreateView has
     * returned a view.
     */
    private val verificationCodeInputLayout: TextInputLayout by lazy {
        requireView().findViewById(R.id.til_verification_code)
    }
    private val resendCodeButton: Button by lazy {
        requireView().findViewById(R.id.button_re_send_code)
    }
    private val resendLinearLayout: LinearLayoutCompat by lazy {
        requireView().findViewById(R.id.ll_resend)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_confirm_email,
            container,
            false)

        verificationCodeEditText = view.findViewById(R.id.edit_text_verification_code)
        confirmButton = view.findViewById(R.id.button_confirm_email)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        confirmButton.isEnabled = true

        confirmButton.setOnClickListener {
            val confirmationCode = verificationCodeEditText.text.toString()
            viewModel.confirmEmail(confirmationCode)
        }
        resendCodeButton.setOnClickListener {
            viewModel.reSendConfirmationCode()
            // Hiding the row again right after a resend makes the user wait 30 seconds before the
            // next request.
            hideResendButtonAndShowItIn(seconds=30)
        }

        verificationCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) { }
            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {

                // Validation runs on every keystroke; its result arrives through the subscription
                // set up in observeValidation.
                viewModel.validateSignUpCode(s?.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onResume() {
        super.onResume()

        // isVisible is true only when the fragment is added, not hidden and its view is attached
        // and shown, so a hidden fragment neither restarts the timer nor subscribes.
        if (isVisible) {
            hideResendButtonAndShowItIn(seconds = 30)
            observeValidation()
        }
    }

    /** Validation handling */
    private fun observeValidation() {

        viewModel.subscribeToValidation { signUpValidation ->
                (signUpValidation as? Validation.SignUp.Code)?.let {
                    if (it.notAllNumbers) {
                        verificationCodeInputLayout.error = context?.getString(
                            R.string.sign_up_validation_error_code_only_digits)

                    } else {
                        verificationCodeInputLayout.error = null
                    }
                }
        }
    }

    /** Re-send code button handling */
    private fun hideResendButtonAndShowItIn(seconds: Int) {
        resendLinearLayout.visibility = View.INVISIBLE
        // A main-looper handler makes the visibility change run on the UI thread; for example, 30
        // seconds becomes a delay of 30000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            resendLinearLayout.visibility = View.VISIBLE
        }, seconds * 1000L)
    }
}
