/*
 * Asks the held view model to refresh its current user, but only when the user passed in is null.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User

internal class ReloadUserDataNullUserHandler(
    private val viewModel: FirstTimeSessionBookingViewModel
) {
    suspend operator fun invoke(it: User?) {
        if (it == null) {
            viewModel.refreshCurrentUser()
        }
    }

}
