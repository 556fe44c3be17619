/*
 * Drives the password-reset confirmation screen, where the user enters an emailed code and a new
 * password twice. Keystrokes in the three fields are sent to the shared AuthViewModel for
 * validation. The results come back through one subscription, which sets field errors, the
 * password-rule chips and whether the reset button is enabled. The reset button sends all three
 * values to the view model. The resend button asks for a new code and then hides the resend row
 * for a fixed delay.
 */
package com.evleno.app.androidApp.ui.login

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
import com.evleno.app.androidApp.ui.adapters.PasswordsChecksAdapter
import com.evleno.app.shared.viewModel.AuthViewModel
import com.evleno.app.shared.viewModel.validation.Validation

class ConfirmCodeFragment : Fragment() {
	/**
	 * Scoped to the host activity, so this fragment and others in the same activity share one
	 * AuthViewModel and its validation state.
	 */
	private val viewModel : AuthViewModel by activityViewModels()
	/**
	 * Each lookup calls requireView(), so access must come at or after onViewCreated while the
	 * view exists; earlier access throws.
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
	 * Starts with five unmet rules so the chip list has content before the first validation
	 * result. These labels are hardcoded, while later updates use string resources.
	 */
	private val newPasswordCheckAdapter = PasswordsChecksAdapter(
		listOf(
		Pair("One capital letter", false),
		Pair("One lowercase letter", false),
		Pair("One special character", false),
		Pair("Min 8 characters", false),
		Pair("One number", false),
	))
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_confirm_reset, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		// Both steps look up views through requireView(), so they must run here, after the view
		// exists.
		setupUI()
		observeValidation()
	}
	
	private fun setupUI() {
		backButton.setOnClickListener { activity?.onBackPressed() }
		closeButton.setOnClickListener { activity?.onBackPressed() }
		
		resetPasswordButton.setOnClickListener {
			// Sends the raw text of all three fields without checking it here; the validation
			// callback below sets whether this button is enabled.
			viewModel.confirmResetPassword(
				verificationCodeEditText.text.toString(),
				passwordEditText.text.toString(),
				confirmPasswordEditText.text.toString()
			)
		}
		newPasswordChecksRecyclerView.apply {
			// Lays out the rule chips in rows that wrap, starting from the left, so a variable
			// number of chips fits the width.
			layoutManager = FlexboxLayoutManager(requireContext()).apply {
				flexDirection = FlexDirection.ROW
				flexWrap = FlexWrap.WRAP
				justifyContent = JustifyContent.FLEX_START
			}
			adapter = newPasswordCheckAdapter
		}
		
		resendPasswordResetCodeButton.setOnClickListener {
			viewModel.resendPasswordResetCode()
			// Starts the same 20-second wait used on resume, so the user cannot ask for another
			// code at once.
			hideResendButtonAndShowItIn(20)	// re-send code button logic
		}
	}
	
	// re-send code button logic (20 seconds)
	override fun onResume() {
		super.onResume()
		// Skipped when the fragment is hidden, so the countdown starts only when the screen is
		// actually shown.
		if(isVisible) hideResendButtonAndShowItIn(20)
	}
	
	private fun hideResendButtonAndShowItIn(seconds : Int){
		// The view is captured now so the delayed callback does not call requireView(), which
		// would throw if the view were destroyed before the delay ends.
		val resendRow = resendLinearLayout
		resendRow.visibility = View.INVISIBLE
		// Posting to the main looper keeps the visibility change on the UI thread. The delay is in
		// milliseconds, so 20 seconds becomes 20000.
		Handler(Looper.getMainLooper()).postDelayed({
			resendRow.visibility = View.VISIBLE
		},seconds * 1000L)
	}
	
	// validation logic
	private fun observeValidation() {
		verificationCodeEditText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(s: Editable?) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Runs on every edit. A null CharSequence is passed on as null instead of the text
				// "null".
				viewModel.validatePasswordResetCode(s?.toString())
			}
		})
		
		passwordEditText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(s: Editable?) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				viewModel.validatePasswordResetNewPassword(s?.toString())
			}
		})
		
		confirmPasswordEditText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(s: Editable?) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				viewModel.validatePasswordResetConfirmedPassword(s?.toString())
			}
		})
		
		// One subscription serves all three fields. Each result names which field changed, and the
		// branches below update only that field's error.
		viewModel.subscribeToValidation {
			// The callback can arrive when no view exists, and every view property here would then
			// throw through requireView().
			if (it is Validation.PasswordReset && view != null) {
				with(it) {
					// clear the errors
					if(codeValid) codeInputLayout.error = null
					else if (newPasswordValid) newPasswordInputLayout.error = null
					else if (confirmedPasswordValid) confirmedPasswordInputLayout.error = null
					
					when(it){
						is Validation.PasswordReset.Code -> {
							// If both checks hold, the second one wins and the error is cleared.
							if(it.isEmpty()) codeInputLayout.error = getString(R.string.forgot_password_validation_error_new_code_no_spaces)
							if(codeValid) codeInputLayout.error = null
						}
						is Validation.PasswordReset.NewPassword -> {
							with(it){
								newPasswordInputLayout.error = when {
									hasBlanks -> getString(R.string.forgot_password_validation_error_new_password_no_spaces)
									// The mismatch error is suppressed while the confirmation
									// field is itself invalid or the new password is still shorter
									// than it, so a half-typed password is not flagged.
									passwordsMatch || !confirmedPasswordValid || shorterThanConfirmed -> null
									else -> getString(R.string.forgot_password_validation_error_passwords_dont_match)
								}
								
								// A blanks error or a mismatch error hides the chips, so only one
								// kind of feedback shows at a time.
								val showChecks = newPasswordInputLayout.error == null
								
								newPasswordChecksRecyclerView.visibility = if(showChecks) View.VISIBLE else View.GONE	// only show if no error
								
								// A fully valid password collapses the list to a single satisfied
								// chip. Otherwise each rule is shown met when its negative flag is
								// false; for example, noUppercase true shows the uppercase chip as
								// unmet.
								if(showChecks) newPasswordCheckAdapter.update(
									if(newPasswordValid) listOf(Pair(getString(R.string.password_check_all_good), true))
									else {
										listOf(
											Pair(getString(R.string.password_check_one_uppercase), !noUppercase),
											Pair(getString(R.string.password_check_one_lowercase), !noLowercase),
											Pair(getString(R.string.password_check_one_special), !noSpecial),
											Pair(getString(R.string.password_check_min_8), !lessThan8),
											Pair(getString(R.string.password_check_one_number), !noNumber)
										)
									}
								)
							}
						}
						is Validation.PasswordReset.ConfirmedPassword -> {
							with(it){
								confirmedPasswordInputLayout.error = when {
									hasBlanks -> getString(R.string.forgot_password_validation_error_confirmed_password_no_spaces)
									// Mirrors the new-password rule: no mismatch error while the
									// new password is invalid or this field is still shorter than
									// it.
									passwordsMatch || !newPasswordValid || shorterThanNew -> null
									else -> getString(R.string.forgot_password_validation_error_passwords_dont_match)
								}
							}
						}
						is Validation.PasswordReset.Email -> {}
					}
					
					// Recomputed after every password-reset result, including Email results, so
					// the button follows the latest combined state.
					resetPasswordButton.isEnabled = isValidForPasswordReset()
				}
			}
		}
	}
}
