/*
 * Runs the sign-up email verification step. Each edit of the code is sent to the shared
 * OldAuthViewModel for validation, and the confirm button submits it. Validation results come back
 * through a subscription made on resume, which shows or clears a digits-only error. The resend row
 * is hidden for 30 seconds after each resend and on every visible resume.
 */
package com.evleno.app.androidApp.ui.modules.signup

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
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class EmailVerificationFragment : Fragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so its instance is shared
     * with other fragments of that activity.
     */
    private val viewModel by activityViewModels<OldAuthViewModel>()

    private val verificationCodeInputLayout by lazy { requireView().findViewById<TextInputLayout>(R.id.til_verification_code) }

    private lateinit var verificationCodeEditText: EditText
    private lateinit var confirmButton: Button

    /**
     * These getters look the view up on every access through requireView, which throws if the
     * fragment has no view.
     */
    private val resendCodeButton: Button get() = requireView().findViewById(R.id.button_re_send_code)

    private val resendLinearLayout: LinearLayoutCompat get() = requireView().findViewById(R.id.ll_resend)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_confirm_email, container, false)
        verificationCodeEditText = view.findViewById(R.id.edit_text_verification_code)
        confirmButton = view.findViewById(R.id.button_confirm_email)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Enabled unconditionally, so a validation error does not block submitting.
        confirmButton.isEnabled = true

        confirmButton.setOnClickListener {
            viewModel.confirmEmail(verificationCodeEditText.text.toString())
        }

        resendCodeButton.setOnClickListener {
            viewModel.reSendConfirmationCode()
            hideResendButtonAndShowItIn(secondsInTotal = 30)
        }

        verificationCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke; null text is passed as null.
                viewModel.validateSignUpCode(text?.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs only when the fragment is added, not hidden and has an attached view.
        if (isVisible) {
            hideResendButtonAndShowItIn(secondsInTotal = 30)
            observeValidation()
        }
    }

    private fun observeValidation() {
        viewModel.subscribeToValidation {
            if (it is Validation.SignUp.Code) {
                // Only Validation.SignUp.Code results are handled. A non-digit code sets the
                // error, any other Code result clears it, and other validations are ignored.
                if (it.notAllNumbers) {
                    verificationCodeInputLayout.error =
                        Platform().getString(SharedRes.strings.sign_up_validation_error_code_only_digits)
                } else {
                    verificationCodeInputLayout.error = null
                }
            }
        }
    }

    private fun hideResendButtonAndShowItIn(secondsInTotal: Int) {
        // The row is captured now, so the delayed runnable never calls requireView later.
        val row = resendLinearLayout
        row.visibility = View.INVISIBLE
        // INVISIBLE keeps the row's layout space. With secondsInTotal = 30, the delay is 30 *
        // 1000L = 30000 ms, computed as a Long.
        Handler(Looper.getMainLooper()).postDelayed(
            { row.visibility = View.VISIBLE },
            secondsInTotal * 1000L
        )
    }

}
