/*
 * Shows a sign-up form that sends each edit of the email, password and confirmed password to a
 * shared AuthViewModel for validation. It then draws the validation results back as field errors,
 * a list of password rule checks and the enabled state of the sign-up button. setupUI wires the
 * listeners and fills the check list with every rule unmet, and onResume subscribes to validation
 * updates only while the fragment is visible. Pressing sign up passes the raw field texts and both
 * checkbox states to the view model, which decides the outcome.
 */
package com.evleno.app.androidApp.ui.signup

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
import androidx.core.view.isVisible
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
import com.evleno.app.androidApp.ui.adapters.PasswordsChecksAdapter
import com.evleno.app.shared.viewModel.AuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class SignUpFragment : Fragment() {

  /**
   * activityViewModels scopes the view model to the host activity, so backToName and the
   * validation state are shared with any other fragment of that activity that uses the same call.
   */
  private val viewModel: AuthViewModel by activityViewModels()

  /**
   * Each view is looked up on first access and then cached in the fragment instance; the first
   * access must happen while a view exists, because requireView throws otherwise.
   */
  private val backButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_back) }
  private val closeButton: AppCompatImageButton by lazy { requireView().findViewById(R.id.button_close) }
  private val emailEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_email) }
  private val emailInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_email) }
  private val passwordEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_password) }
  private val passwordInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_password) }
  private val passwordChecksRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.rv_password_checks) }
  private val confirmedPasswordEditText: TextInputEditText by lazy { requireView().findViewById(R.id.et_confirm_password) }
  private val confirmedPasswordInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.til_confirm_password) }
  private val acceptTermsCheckBox: AppCompatCheckBox by lazy { requireView().findViewById(R.id.cb_accept_terms) }
  private val acceptTermsTextView: AppCompatTextView by lazy { requireView().findViewById(R.id.tv_accept_terms) }
  private val sendEmailsCheckBox: AppCompatCheckBox by lazy { requireView().findViewById(R.id.cb_send_emails) }

  private val signUpButton: MaterialButton by lazy { requireView().findViewById(R.id.button_sign_up) }

  /**
   * Starts empty and gets its first rows in setupUI, once the RecyclerView can be reached.
   */
  private val passwordCheckAdapter: PasswordsChecksAdapter = PasswordsChecksAdapter(listOf())

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View =
    inflater.inflate(R.layout.fragment_sign_up, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupUI()
  }

  private fun setupUI() {
    // Stays disabled until a validation update reports isValidForSignUp.
    signUpButton.isEnabled = false
    // Without LinkMovementMethod, links in the terms text would show but not respond to taps.
    acceptTermsTextView.movementMethod = LinkMovementMethod.getInstance()

    backButton.setOnClickListener {
      viewModel.backToName()
    }

    closeButton.setOnClickListener {
      // Finishes the whole host activity and leaves the sign-up flow, unlike the back button,
      // which stays inside it.
      activity?.finish()
    }

    signUpButton.setOnClickListener {
      viewModel.signUp(
        email = emailEditText.text.toString(),
        password = passwordEditText.text.toString(),
        confirmedPassword = confirmedPasswordEditText.text.toString(),
        sendEmails = sendEmailsCheckBox.isChecked,
        acceptTerms = acceptTermsCheckBox.isChecked
      )
    }

    emailEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      // onTextChanged gets the full current text on every edit, so validation runs per keystroke;
      // a null CharSequence is passed on as a null email.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
        viewModel.validateSignUpEmail(email = s?.toString())
      override fun afterTextChanged(s: Editable?) = Unit
    })

    passwordEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
        viewModel.validateSignUpPassword(password = s?.toString())
      override fun afterTextChanged(s: Editable?) = Unit
    })

    // Wrapping rows let the short rule labels sit side by side and flow onto new lines, aligned to
    // the start.
    passwordChecksRecyclerView.layoutManager = FlexboxLayoutManager(requireContext()).apply {
      flexDirection = FlexDirection.ROW
      flexWrap = FlexWrap.WRAP
      justifyContent = JustifyContent.FLEX_START
    }
    passwordChecksRecyclerView.adapter = passwordCheckAdapter

    // Every rule starts unmet and uses the same order as the per-rule list built in
    // observeValidation, so rows keep their places when updates arrive.
    passwordCheckAdapter.update(items = listOf(
      getString(R.string.password_check_one_uppercase) to false,
      getString(R.string.password_check_one_lowercase) to false,
      getString(R.string.password_check_one_special) to false,
      getString(R.string.password_check_min_8) to false,
      getString(R.string.password_check_one_number) to false,
    ))

    confirmedPasswordEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
        viewModel.validateSignUpConfirmedPassword(confirmedPassword = s?.toString())
      override fun afterTextChanged(s: Editable?) = Unit
    })
  }

  override fun onResume() {
    super.onResume()

    // Subscribes only when the fragment is added, not hidden and its view is shown.
    if (isVisible) {
      observeValidation()
    }
  }

  /**
   * The callback ignores any update that is not a Validation.SignUp.
   */
  private fun observeValidation() = viewModel.subscribeToValidation { update ->
    if (update is Validation.SignUp) {
      when (update) {
        is Validation.SignUp.Email -> {
          if (update.hasBlanks) {
            emailInputLayout.error = getString(R.string.sign_up_validation_error_email_no_spaces)
          } else {
            emailInputLayout.error = null
          }
        }

        is Validation.SignUp.Password -> {
          // The when picks the first true branch, so a blanks error takes precedence over a
          // mismatch. Mismatch is shown only when confirmedPasswordValid is true and
          // shorterThanConfirmed is false.
          passwordInputLayout.error = when {
            update.hasBlanks -> getString(R.string.sign_up_validation_error_password_no_spaces)
            !update.passwordsMatch && update.confirmedPasswordValid && !update.shorterThanConfirmed -> {
              getString(R.string.sign_up_validation_error_passwords_dont_match)
            }
            else -> null
          }

          // Reads the error back after assigning it, so the check list and the error are never
          // shown together.
          val actualPasswordLayoutErrorIsNull = passwordInputLayout.error == null

          // Password checks are only shown while the field has no error
          passwordChecksRecyclerView.isVisible = actualPasswordLayoutErrorIsNull

          if (actualPasswordLayoutErrorIsNull) {
            passwordCheckAdapter.update(
              if (update.passwordValid) {
                listOf(getString(R.string.password_check_all_good) to true)
              } else {
                // Each pair is a rule label and whether it is met, the negation of its failure
                // flag; for example, lessThan8 true gives the minimum-eight row false.
                listOf(
                  getString(R.string.password_check_one_uppercase) to !update.noUppercase,
                  getString(R.string.password_check_one_lowercase) to !update.noLowercase,
                  getString(R.string.password_check_one_special) to !update.noSpecial,
                  getString(R.string.password_check_min_8) to !update.lessThan8,
                  getString(R.string.password_check_one_number) to !update.noNumber
                )
              }
            )
          }
        }

        is Validation.SignUp.ConfirmedPassword -> {
          confirmedPasswordInputLayout.error = when {
            update.hasBlanks -> getString(R.string.sign_up_validation_error_confirmed_password_no_spaces)
            // Mirrors the password field: blanks come first, and a mismatch shows only if
            // passwordValid is true and shorterThanNew is false.
            !update.passwordsMatch && update.passwordValid && !update.shorterThanNew -> {
              getString(R.string.sign_up_validation_error_passwords_dont_match)
            }

            else -> null
          }
        }
      }

      // Runs for every sign-up update of any subtype, so the most recent update decides whether
      // the button is enabled.
      signUpButton.isEnabled = update.isValidForSignUp
    }
  }
}
