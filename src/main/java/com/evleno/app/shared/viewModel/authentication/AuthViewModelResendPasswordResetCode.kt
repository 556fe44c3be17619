/*
 * Formats the forgot-password success string with the email as its argument. It emits the text on
 * _positiveMessage with an empty second argument and makes no service call.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.home.emitSubsequentLong
import kotlin.collections.listOf

internal suspend fun AuthViewModel.sendPasswordResetCodeMessage(email: String) {
    val details = Platform().getString(
        SharedRes.strings.forgot_password_code_sent_success_message,
        listOf(email)
    )
    _positiveMessage.emitSubsequentLong(details, "")
}
