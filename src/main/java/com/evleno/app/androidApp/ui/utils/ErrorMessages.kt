/*
 * Turns a numeric error code into a user-facing message string, falling back to a generic message
 * for any code it does not know.
 */
package com.evleno.app.androidApp.ui.utils

import android.content.Context
import com.evleno.app.androidApp.R

class ErrorMessages {
    companion object {
        // Error code to message string resource
        private val messagesMap = mapOf(
            0 to R.string.error_text_unknown,
            1 to R.string.error_text_generic,
            3 to R.string.error_text_generic_fetch,
            4 to R.string.error_text_generic_refresh,
            2 to R.string.error_text_no_internet,
            5 to R.string.error_text_user_fetch,
            6 to R.string.error_text_user_refresh,
            9 to R.string.error_text_meditation_fetch,
            7 to R.string.error_text_tools_fetch,
            8 to R.string.error_text_tools_refresh,
            10 to R.string.error_text_sign_in_failed,
            11 to R.string.error_text_sign_in_generic,
            12 to R.string.error_text_sign_up_email_empty,
            13 to R.string.error_text_sign_up_email_invalid,
            14 to R.string.error_text_sign_up_passwords_no_match,
            15 to R.string.error_text_sign_up_terms_not_accepted,
            16 to R.string.error_text_sign_up_failed,
            17 to R.string.error_text_sign_up_generic,
            18 to R.string.error_text_sign_up_email_confirmation_code_empty,
            19 to R.string.error_text_sign_up_email_confirmation_code_incorrect,
            20 to R.string.error_text_sign_up_email_confirmation_error,
            21 to R.string.error_text_reset_pass_no_match,
            22 to R.string.error_text_reset_pass_failed,
            23 to R.string.error_text_reset_pass_code_confirmation_failed,
            24 to R.string.error_text_reset_pass_generic,
            25 to R.string.error_text_tool_fetch,
            26 to R.string.error_text_tool_refresh,
            27 to R.string.error_text_unknown,
            28 to R.string.error_text_unknown,
            29 to R.string.error_text_unknown,
            30 to R.string.error_text_unknown,
            32 to R.string.error_text_unknown,
            33 to R.string.error_text_unknown,
            34 to R.string.error_text_trainings_progress_store,
            39 to R.string.error_text_sign_in_invalid_credentials,
        )

        /**
         * Looks the code up in messagesMap and loads the string from the given context. Omitting
         * the argument means code 1, the generic message. Passing null, or an unmapped code such
         * as 31 or 35, finds no entry and also falls back to the generic message. Code 0, and
         * codes 27 to 33 other than 31, map to the unknown-error text instead, so getText(ctx, 0)
         * and getText(ctx, null) give different messages.
         */
        fun getText(context: Context, errorCode: Int? = 1): String{
            val id = messagesMap[errorCode] ?: R.string.error_text_generic
            return context.getString(id)
        }
    }
}
