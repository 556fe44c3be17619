/*
 * Turns numeric error codes into user-facing text: a fixed map links each code to a string
 * resource, and getText looks up the code and loads that string from the given Context. Code 0
 * yields an empty string, and any code absent from the map falls back to the generic error text,
 * so every call returns a string.
 */
package com.evleno.app.androidApp.ui.components.utils

import android.content.Context
import com.evleno.app.androidApp.R

class ErrorMessages {

    companion object {
        /**
         * Keys are not in numeric order and several codes share one resource: 27 to 30, 32, 33 and
         * 44 to 46 all give error_text_unknown, while 31, 35 to 38 and 40 to 43 have no entry.
         * Code 47 is the only one taken from the shared module's resources.
         */
        private val messagesMap: Map<Int, Int> =
            mapOf(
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
                47 to com.evleno.app.shared.R.string.error_message_email_not_supported,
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
                44 to R.string.error_text_unknown,
                45 to R.string.error_text_unknown,
                46 to R.string.error_text_unknown,
                48 to R.string.error_something_went_wrong_try_again,
                49 to R.string.error_something_went_wrong_try_again_tomorrow,
                51 to R.string.error_text_sign_up_nilo_id_not_invalid,
                50 to R.string.error_text_sign_up_nilo_id_empty,
            )

        /**
         * Called without a code it uses 1, which maps to the same generic text as the fallback.
         */
        fun getText(
            context: Context,
            errorCode: Int = 1,
        ): String {
            // Error code 0 means there is no error to show
            return if (errorCode == 0) {
                ""
            } else {
                // Code 31 has no entry, so getOrDefault returns error_text_generic and that string
                // is loaded, while code 13 loads error_text_sign_up_email_invalid.
                context.getString(messagesMap.getOrDefault(errorCode, R.string.error_text_generic))
            }
        }
    }
}
