/*
 * When invoked with a FlowCollector of User?, calls the held view model's refreshCurrentUser and
 * suspends until that call returns.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User
import kotlinx.coroutines.flow.FlowCollector

internal class ReloadUserDataCollector(
    private val viewModel: FirstTimeSessionBookingViewModel
) {
    suspend operator fun invoke(it: FlowCollector<User?>) {
        viewModel.refreshCurrentUser()
    }

}
