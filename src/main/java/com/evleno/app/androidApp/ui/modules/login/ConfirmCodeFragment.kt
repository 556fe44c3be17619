/*
 * Drives the screen that completes a password reset, where the user enters a verification code, a
 * new password and a confirmation of it. Every edit to those fields goes to the activity-scoped
 * view model for validation. The view model's validation callback then sets field errors, fills a
 * wrapping checklist of password rules and enables or disables the reset button. Setup runs in
 * onViewCreated, which first wires click handlers and the checklist, then attaches the text
 * watchers and subscribes to validation. The resend control is hidden for 20 seconds on each
 * resume and after each resend, then shown again by a delayed main-thread post if the view still
 * exists.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.shared.adapter.PasswordsChecksAdapter
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.OldAuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class ConfirmCodeFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so this fragment shares one view model instance with the
     * other fragments of that activity.
     */
    private val viewModel: OldAuthViewModel by activityViewModels()

    /**
     * These views call requireView(), so they must only be read while the fragment has a view.
     */
    private val backButton get() = requireView().findViewById<AppCompatImageButton>(R.id.button_back)
    private val closeButton get() = requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    private val verificationCodeEditText get() = requireView().findViewById<TextInputEditText>(R.id.edit_text_verification_code)
    private val passwordEditText get() = requireView().findViewById<TextInputEditText>(R.id.et_new_password)
    private val confirmPasswordEditText get() = requireView().findViewById<TextInputEditText>(R.id.et_confirm_password)
    private val resetPasswordButton get() = requireView().findViewById<MaterialButton>(R.id.button_reset_password)
    private val codeInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.til_verification_code)
    private val newPasswordInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.til_new_password)
    private val newPasswordChecksRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_password_checks)
    private val confirmedPasswordInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.til_confirm_password)
    private val resendPasswordResetCodeButton get() = requireView().findViewById<MaterialButton>(R.id.button_re_send_code)
    private val resendLinearLayout get() = requireView().findViewById<LinearLayoutCompat>(R.id.ll_resend)
    /**
     * Built once per fragment instance, so it outlives view recreation and is reattached in
     * setupUI. These English labels, all unchecked, show only until the first NewPassword
     * validation replaces them with shared-resource strings.
     */
    private val newPasswordCheckAdapter = PasswordsChecksAdapter(
        listOf(
            "One capital letter" to false,
            "One lowercase letter" to false,
            "One special character" to false,
            "Min 8 characters" to false,
            "One number" to false
        )
    )

    /**
     * The view is inflated without attaching it to the container, and the id lookups above expect
     * this layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_confirm_reset, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeValidation()
    }

    private fun setupUI() {
        backButton.setOnClickListener {
            // Back and close both delegate to the activity's back handling, and activity is
            // null-checked because the fragment may be detached.
            activity?.onBackPressed()
        }


        closeButton.setOnClickListener {
            activity?.onBackPressed()
        }


        resetPasswordButton.setOnClickListener {
            // The raw text of all three fields is sent as is, and whether the button can be
            // pressed is decided by isValidForPasswordReset in the validation callback.
            viewModel.confirmResetPassword(verificationCodeEditText.text.toString(), passwordEditText.text.toString(), confirmPasswordEditText.text.toString())
        }

        // Flexbox puts the rule items in rows that wrap onto new lines and start at the left edge.
        newPasswordChecksRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        newPasswordChecksRecyclerView.adapter = newPasswordCheckAdapter

        resendPasswordResetCodeButton.setOnClickListener {
            viewModel.resendPasswordResetCode()
            // Resending starts a fresh 20-second wait before the control can be used again.
            hideResendButtonAndShowItIn(20)
        }
    }

    override fun onResume() {
        super.onResume()
        // isVisible needs the fragment added, not hidden and its view attached and shown, so the
        // wait restarts each time the screen returns to the foreground.
        if (isVisible) {
            hideResendButtonAndShowItIn(20)
        }
    }

    private fun hideResendButtonAndShowItIn(seconds: Int) {
        // INVISIBLE keeps the row's space in the layout, so the views around it do not shift when
        // it reappears.
        resendLinearLayout.visibility = View.INVISIBLE

        // The delay is in milliseconds, so 20 seconds becomes 20000. The view check stops
        // requireView from throwing if the view was destroyed before the post runs.
        Handler(Looper.getMainLooper()).postDelayed(
            { if (view != null) resendLinearLayout.visibility = View.VISIBLE },
            seconds * 1000L
        )
    }

    private fun observeValidation() {
        // Every change, including deletions, is revalidated, and a null CharSequence is passed on
        // as null.
        verificationCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.validatePasswordResetCode(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.validatePasswordResetNewPassword(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        confirmPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.validatePasswordResetConfirmedPassword(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The callback can receive any Validation type, and it acts only on password-reset results
        // that arrive while a view exists, because every view getter calls requireView.
        viewModel.subscribeToValidation { validation ->
            if (validation is Validation.PasswordReset && view != null) {
                // Because of the else-if chain, at most one error is cleared here. For example,
                // with codeValid and newPasswordValid both true, only the code error is cleared
                // and the per-type branch below handles the rest.
                if (validation.codeValid) {
                    codeInputLayout.error = null
                } else if (validation.newPasswordValid) {
                    newPasswordInputLayout.error = null
                } else if (validation.confirmedPasswordValid) {
                    confirmedPasswordInputLayout.error = null
                }

                when (validation) {
                    is Validation.PasswordReset.Code -> {
                        // An empty code shows the no-spaces message, and the following check
                        // clears it whenever the code is valid.
                        if (validation.isEmpty) {
                            codeInputLayout.error = Platform().getString(SharedRes.strings.forgot_password_validation_error_new_code_no_spaces)
                        }
                        if (validation.codeValid) {
                            codeInputLayout.error = null
                        }
                    }

                    is Validation.PasswordReset.NewPassword -> {
                        // Blanks take priority. A mismatch is reported only once the confirmation
                        // is valid and the new password is not shorter than it, so a new password
                        // of "Abc" against a confirmation of "Abcdef1!" shows no error.
                        newPasswordInputLayout.error = if (validation.hasBlanks) Platform().getString(SharedRes.strings.forgot_password_validation_error_new_password_no_spaces)
                        else if (!validation.passwordsMatch && validation.confirmedPasswordValid && !validation.shorterThanConfirmed) Platform().getString(SharedRes.strings.forgot_password_validation_error_passwords_dont_match)
                        else null

                        // The checklist is shown only while no error text is set, and GONE removes
                        // its space from the layout.
                        val showChecks = newPasswordInputLayout.error == null
                        newPasswordChecksRecyclerView.visibility = if (showChecks) View.VISIBLE else View.GONE

                        if (showChecks) {
                            newPasswordCheckAdapter.update(
                                if (validation.newPasswordValid) {
                                    listOf(
                                        Platform().getString(SharedRes.strings.password_check_all_good) to true
                                    )
                                } else {
                                    // Each pair is a label and whether that rule passes. The flags
                                    // are negated because validation reports what is missing, so
                                    // noUppercase true gives false.
                                    listOf(
                                        Platform().getString(SharedRes.strings.password_check_one_uppercase) to !validation.noUppercase,
                                        Platform().getString(SharedRes.strings.password_check_one_lowercase) to !validation.noLowercase,
                                        Platform().getString(SharedRes.strings.password_check_one_special) to !validation.noSpecial,
                                        Platform().getString(SharedRes.strings.password_check_min_8) to !validation.lessThan8,
                                        Platform().getString(SharedRes.strings.password_check_one_number) to !validation.noNumber
                                    )
                                }
                            )
                        }
                    }

                    is Validation.PasswordReset.ConfirmedPassword -> {
                        // Same order as for the new password: blanks first, then a mismatch only
                        // once the new password is valid and the confirmation is not shorter than
                        // it.
                        confirmedPasswordInputLayout.error = if (validation.hasBlanks) Platform().getString(SharedRes.strings.forgot_password_validation_error_confirmed_password_no_spaces)
                        else if (!validation.passwordsMatch && validation.newPasswordValid && !validation.shorterThanNew) Platform().getString(SharedRes.strings.forgot_password_validation_error_passwords_dont_match)
                        else null
                    }

                    is Validation.PasswordReset.Email -> { }
                }
                // Runs after every password-reset event of any subtype, including Email, so the
                // button always follows the latest whole-form result.
                resetPasswordButton.isEnabled = validation.isValidForPasswordReset
            }
        }
    }
}
