/*
 * Asks the view model's sessions use case for its last session, which may be null.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.Session

private suspend fun DirectSessionRebookingViewModel.fetchLastSession(): Session? {
    return sessionsUseCase.getLastSession()
}
