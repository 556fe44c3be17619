/*
 * When invoked as a flow step, this asks the booking view model to refresh its current user.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User

import kotlinx.coroutines.flow.FlowCollector

class InitFirstStepFlowCollector(
    private val model: ExpertChangeSessionBookingViewModel,
) {
    /**
     * Suspends until the model's refreshCurrentUser call returns.
     */
    suspend operator fun invoke(collector: FlowCollector<User>) {
        model.refreshCurrentUser()
    }
}
