package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.validation.hasBlanks
import com.evleno.app.shared.viewModel.validation.isLessThan8Characters

class PassValidation {

    companion object{

        /**
         * At most one message is returned, because `when` stops at the first matching branch. The
         * space rule takes priority over every other rule, and an empty string means no error.
         */
        fun getValidationMessage(password: String, repeatedPassword: String): String {
            val messages = mutableListOf<String>()

            when {
                password.hasBlanks() -> {
                    messages.add(Platform().getString(SharedRes.strings.sign_up_validation_error_password_no_spaces)
                    )
                }
                password.isLessThan8Characters() -> {
                    // Skip match validation if the password doesn't meet the length requirement
                }
                repeatedPassword.isLessThan8Characters() -> {
                    // Skip match validation if the repeated password doesn't meet the length requirement
                }
                // A shorter repeated password is treated as still being typed, so no mismatch is
                // shown. For example, a 10-character password with a 9-character repeat gives an
                // empty string.
                password.length > repeatedPassword.length -> {
                    // Skip match validation if the password is longer than the repeated password
                }
                password != repeatedPassword -> {
                    messages.add(Platform().getString(SharedRes.strings.sign_up_validation_error_passwords_dont_match)
                    )
                }
            }

            return messages.joinToString(" | ")
        }
    }
}
