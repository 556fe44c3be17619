/*
 * Suspends until the view model's authentication use case emits a non-null user and returns it.
 * The view model refreshes the current user once when collection starts, and again for each null
 * value the flow emits before that user arrives.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.User

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

private suspend fun DirectSessionRebookingViewModel.fetchCurrentUser(): User {
    return authenticationUseCase.getCurrentUser()
        .onStart {
            refreshUserOnStart()
        }
        .onEach { user ->
            refreshUserIfMissing(user)
        }
        .filterNotNull()
        .first()
}
