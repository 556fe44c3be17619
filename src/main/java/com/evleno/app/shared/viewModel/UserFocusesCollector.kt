/*
 * Publishes the user's focuses as view model state, or an empty list when the user is null.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User

internal class UserFocusesCollector(private val model: DiscoveryViewModel) {
    suspend fun collect(userModel: User?) {
        model._userFocuses.value = userModel?.focuses ?: emptyList()
    }
}
