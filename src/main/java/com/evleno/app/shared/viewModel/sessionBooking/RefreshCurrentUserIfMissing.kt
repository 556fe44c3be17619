/*
 * Suspending callback that calls the view model's refreshCurrentUser only when it receives a null
 * user; a non-null user leaves it untouched.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User

internal class RefreshCurrentUserIfMissing(
    private val model: FirstTimeSessionBookingViewModel,
) : suspend (User?) -> Unit {
    override suspend fun invoke(user: User?) {
        if (user == null) {
            model.refreshCurrentUser()
        }
    }
}
