package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User
import kotlinx.coroutines.flow.FlowCollector

// Runs once with the flow's collector before collection starts, not per emitted value.
internal class RefreshCurrentUserCollector(
    private val model: FirstTimeSessionBookingViewModel,
) : suspend (FlowCollector<User?>) -> Unit {
    /**
     * The collector is never used, so nothing is emitted here; only the current user refresh runs.
     */
    override suspend fun invoke(collector: FlowCollector<User?>) {
        model.refreshCurrentUser()
    }
}
