/*
 * Extension on ExpertChangeSessionBookingViewModel that refreshes the current user by calling
 * refreshCurrentUser.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ExpertChangeSessionBookingViewModel.collectCurrentUser(collector: FlowCollector<User?>) {
    refreshCurrentUser()
}
