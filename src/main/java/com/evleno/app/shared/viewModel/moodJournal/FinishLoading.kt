/*
 * Ends the loading state by emitting false on the view model's loading flow.
 */
package com.evleno.app.shared.viewModel.moodJournal

 internal suspend fun MoodJournalViewModel.finishLoading() {
    _isLoading.emit(false)
}
