/*
 * Calls refreshCurrentUser only when no user is known yet, so an existing user is left alone.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User

internal suspend fun ExpertChangeSessionBookingViewModel.refreshCurrentUserIfMissing(user: User?) {
    if (user == null)
        refreshCurrentUser()
}
