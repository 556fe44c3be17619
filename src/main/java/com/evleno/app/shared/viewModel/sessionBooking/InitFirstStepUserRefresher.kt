/*
 * Refreshes the booking view model's current user, but only when the given user is null.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User

class InitFirstStepUserRefresher(
    private val model: ExpertChangeSessionBookingViewModel,
) {
    suspend operator fun invoke(it: User?) {
        // A non-null user leaves the model untouched.
        if (it == null)
            model.refreshCurrentUser()
    }
}
