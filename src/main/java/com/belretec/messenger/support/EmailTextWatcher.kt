/*
 * Revalidates the redirect form after each edit of the email field.
 */
package com.belretec.messenger.support

import android.text.Editable
import android.text.TextWatcher

class EmailTextWatcher(
    private val binding: FormBinding,
    private val host: RedirectDialogFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Refreshes the continue button's enabled state, clears any error shown on the email layout,
     * then marks the email field valid or invalid using the host's email check.
     */
    override fun afterTextChanged(s: Editable?) {
        with(binding) {
            buttonContinue.animateEnabled(host.isContinueEnabled())
            emailInputLayout.error = null
            host.setFieldValid(editTextYourEmail, host.isEmailValid())
        }
    }
}
