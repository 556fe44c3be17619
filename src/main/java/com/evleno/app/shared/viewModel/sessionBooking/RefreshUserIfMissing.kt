/*
 * Calls refreshCurrentUser only when the given user is null and otherwise does nothing.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User

internal suspend fun DirectSessionRebookingViewModel.refreshUserIfMissing(user: User?) {
    if (user == null) {
        refreshCurrentUser()
    }
}
