/*
 * Collects sign-up details and shows live validation feedback using a view model shared with the
 * host activity. setupUI, run from onViewCreated, disables the sign-up button, seeds the
 * password-check list and wires listeners that send every edit of the email, password and
 * confirmation fields to the view model. When the fragment is visible, onResume registers a
 * callback that turns each sign-up validation result into field errors, the password-check chips
 * and the button's enabled state. The lazily found views depend on requireView, so they may only
 * be touched once onCreateView has returned a view.
 */
package com.evleno.app.androidApp.ui.modules.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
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

class SignUpFragment : Fragment() {

    /**
     * Scoped to the host activity, so this fragment works on the same view model instance as any
     * other fragment of that activity that uses activityViewModels for this type.
     */
    private val viewModel: OldAuthViewModel by activityViewModels()

    /**
     * Each lazy lookup runs on first access and keeps the view it found for the rest of this
     * fragment instance's life; requireView throws if no view exists yet.
     */
    private val backButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_back)
    }
    private val closeButton by lazy {
        requireView().findViewById<AppCompatImageButton>(R.id.button_close)
    }
    private val emailEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_email)
    }
    private val emailInputLayout by lazy {
        requireView().findViewById<TextInputLayout>(R.id.til_email)
    }
    private val passwordEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_password)
    }
    private val passwordInputLayout by lazy {
        requireView().findViewById<TextInputLayout>(R.id.til_password)
    }
    private val passwordChecksRecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_password_checks)
    }
    private val confirmedPasswordEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_confirm_password)
    }
    private val confirmedPasswordInputLayout by lazy {
        requireView().findViewById<TextInputLayout>(R.id.til_confirm_password)
    }
    private val acceptTermsCheckBox by lazy {
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_accept_terms)
    }
    private val acceptTermsTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tv_accept_terms)
    }
    private val sendEmailsCheckBox by lazy {
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_send_emails)
    }
    private val idSignUpCheckBox by lazy {
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_id_sign_up)
    }
    private val niloIdLayout by lazy {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_nilo_id)
    }
    private val idEditText by lazy {
        requireView().findViewById<TextInputEditText>(R.id.et_nilo_id)
    }
    private val signUpButton by lazy {
        requireView().findViewById<MaterialButton>(R.id.button_sign_up)
    }

    /**
     * Starts empty; setupUI fills it with the five unmet checks, and the validation callback
     * replaces its contents later.
     */
    private val passwordCheckAdapter = PasswordsChecksAdapter(listOf())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Stays disabled until a sign-up validation result reports isValidForSignUp.
        signUpButton.isEnabled = false
        // getText rather than getString keeps any styled spans in the label, so links survive.
        acceptTermsTextView.setText(getText(R.string.sign_up_privacy_policy_checkbox_label))
        // Without this movement method, link spans in the label would be drawn but would not
        // respond to taps.
        acceptTermsTextView.movementMethod = LinkMovementMethod.getInstance()

        backButton.setOnClickListener {
            viewModel.backToName()
        }

        closeButton.setOnClickListener {
            // The safe call does nothing when the fragment is not attached to an activity.
            activity?.finish()
        }

        signUpButton.setOnClickListener {
            // Sends the raw field text, empty strings included, plus both checkbox states; the ID
            // text is sent even while the ID checkbox is unchecked and its field is hidden.
            viewModel.signUp(
                emailEditText.text.toString(),
                passwordEditText.text.toString(),
                confirmedPasswordEditText.text.toString(),
                sendEmailsCheckBox.isChecked,
                acceptTermsCheckBox.isChecked,
                idSignUpCheckBox.isChecked,
                idEditText.text.toString()
            )
        }

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so validation happens per keystroke; a null sequence is
                // passed on as null.
                viewModel.validateSignUpEmail(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.validateSignUpPassword(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Row direction with wrapping lets the check chips flow onto extra lines when they don't
        // fit across.
        passwordChecksRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        passwordChecksRecyclerView.adapter = passwordCheckAdapter
        // All five checks start unmet, in the same order the callback uses for an invalid
        // password, so the first result changes only the check states and not the order.
        passwordCheckAdapter.update(
            listOf(
                Pair(Platform().getString(SharedRes.strings.password_check_one_uppercase), false),
                Pair(Platform().getString(SharedRes.strings.password_check_one_lowercase), false),
                Pair(Platform().getString(SharedRes.strings.password_check_one_special), false),
                Pair(Platform().getString(SharedRes.strings.password_check_min_8), false),
                Pair(Platform().getString(SharedRes.strings.password_check_one_number), false),
            )
        )

        confirmedPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.validateSignUpConfirmedPassword(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        idSignUpCheckBox.setOnClickListener {
            // Starting the transition on the parent before changing visibility animates both the
            // ID row and the shift of its siblings.
            TransitionManager.beginDelayedTransition(niloIdLayout.parent as ViewGroup)
            niloIdLayout.visibility = if (idSignUpCheckBox.isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // isVisible is false while the fragment is hidden or its view is not attached, so no
        // callback is registered then.
        if (isVisible) {
            observeValidation()
        }
    }

    private fun observeValidation() {
        // The callback only acts on sign-up results; any other kind of validation is ignored.
        viewModel.subscribeToValidation { validation ->
            if (validation is Validation.SignUp) {
                // The else branch covers any other sign-up result type: no field changes, but the
                // button state below is still updated.
                when (validation) {
                    is Validation.SignUp.Email -> {
                        if (validation.hasBlanks) {
                            emailInputLayout.error = Platform().getString(SharedRes.strings.sign_up_validation_error_email_no_spaces)
                        } else {
                            emailInputLayout.error = null
                        }
                    }
                    is Validation.SignUp.Password -> {
                        // The blank-space error is checked first, so it wins even when the
                        // passwords also differ.
                        passwordInputLayout.error = if (validation.hasBlanks) {
                            Platform().getString(SharedRes.strings.sign_up_validation_error_password_no_spaces)
                        } else if (!validation.passwordsMatch && validation.confirmedPasswordValid && !validation.shorterThanConfirmed) {
                            Platform().getString(SharedRes.strings.sign_up_validation_error_passwords_dont_match)
                        } else {
                            null
                        }

                        // The password checks are only shown while the field has no error
                        val hasNoError = passwordInputLayout.error == null

                        // While an error is showing, the chips are hidden and keep their last
                        // contents.
                        passwordChecksRecyclerView.visibility = if (hasNoError) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        if (hasNoError) {
                            passwordCheckAdapter.update(
                                if (validation.passwordValid) {
                                    listOf(
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_all_good),
                                            true
                                        )
                                    )
                                } else {
                                    // Each chip is satisfied when its matching negative flag is
                                    // false; for example, noUppercase true and lessThan8 false
                                    // mark the uppercase chip unmet and the length chip met.
                                    listOf(
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_one_uppercase),
                                            !validation.noUppercase
                                        ),
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_one_lowercase),
                                            !validation.noLowercase
                                        ),
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_one_special),
                                            !validation.noSpecial
                                        ),
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_min_8),
                                            !validation.lessThan8
                                        ),
                                        Pair(
                                            Platform().getString(SharedRes.strings.password_check_one_number),
                                            !validation.noNumber
                                        ),
                                    )
                                }
                            )
                        }
                    }
                    is Validation.SignUp.ConfirmedPassword -> {
                        // Same order as the password field: blank spaces first, then a mismatch,
                        // otherwise the error is cleared.
                        confirmedPasswordInputLayout.error = if (validation.hasBlanks) {
                            Platform().getString(SharedRes.strings.sign_up_validation_error_confirmed_password_no_spaces)
                        } else if (!validation.passwordsMatch && validation.passwordValid && !validation.shorterThanNew) {
                            Platform().getString(SharedRes.strings.sign_up_validation_error_passwords_dont_match)
                        } else {
                            null
                        }
                    }
                    else -> {}
                }
                // Runs for every sign-up result, so the latest result of any sign-up type decides
                // whether the button is enabled.
                signUpButton.isEnabled = validation.isValidForSignUp
            }
        }
    }
}
