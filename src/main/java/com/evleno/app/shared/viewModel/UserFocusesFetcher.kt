/*
 * Streams the current user from the authentication use case, wrapped by handleErrors with a
 * "Current User" label, and publishes only the latest user's focuses through UserFocusesCollector.
 */
package com.evleno.app.shared.viewModel

import kotlinx.coroutines.flow.collectLatest

internal class UserFocusesFetcher(private val model: DiscoveryViewModel) {
    suspend fun run() {
        with(model) {
            authenticationUseCase.getCurrentUser().handleErrors(
                cardType = "Current User"
            )
        }.collectLatest { userModel ->
            UserFocusesCollector(model).collect(userModel)
        }
    }
}
