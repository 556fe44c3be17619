/*
 * Handles a refresh failure by clearing the loading flag.
 */
package com.evleno.app.shared.viewModel.moodJournal

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

private fun MoodJournalViewModel.onRefreshError(e: Throwable) {
    // finishLoading suspends but this function does not, so it runs in a coroutine on the view
    // model's scope.
    viewModelScope.launch {
        finishLoading()
    }
}
