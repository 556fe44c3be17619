/*
 * Checks each email string for a space and forwards the localized no-spaces error text if one is
 * found, or an empty string otherwise. Downstream code therefore reads an empty string as valid,
 * and a new Platform is built only for values that contain a space.
 */
package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

import kotlinx.coroutines.flow.FlowCollector

class LogInEmailSpaceCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val errorStringRes = if (value.contains(" ")) {
            Platform().getString(SharedRes.strings.sign_up_validation_error_email_no_spaces)
        } else {
            ""
        }
        downstream.emit(errorStringRes)
    }
}
