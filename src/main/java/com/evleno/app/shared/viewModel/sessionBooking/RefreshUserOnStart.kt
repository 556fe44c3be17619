/*
 * Calls refreshCurrentUser every time, and fetchCurrentUser runs it as its flow's onStart hook.
 */
package com.evleno.app.shared.viewModel.sessionBooking

internal suspend fun DirectSessionRebookingViewModel.refreshUserOnStart() {
    refreshCurrentUser()
}
