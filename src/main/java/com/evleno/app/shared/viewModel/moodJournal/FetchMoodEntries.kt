/*
 * Gets every mood entry from the use case and returns that list as is.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MoodEntry

private suspend fun MoodJournalViewModel.fetchMoodEntries(): List<MoodEntry> {
    val entries = moodUseCase.getAllMoodEntries()
    return entries
}
