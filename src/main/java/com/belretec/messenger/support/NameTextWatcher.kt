/*
 * Revalidates the redirect form after each edit of the name field.
 */
package com.belretec.messenger.support

import android.text.Editable
import android.text.TextWatcher

class NameTextWatcher(
    private val binding: FormBinding,
    private val host: RedirectDialogFragment,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        with(binding) {
            buttonContinue.animateEnabled(host.isContinueEnabled())
            // The name is valid when the new text has at least one non-whitespace character. Null,
            // empty or blank text marks it invalid.
            host.setFieldValid(editTextYourName, !s.isNullOrBlank())
        }
    }
}
