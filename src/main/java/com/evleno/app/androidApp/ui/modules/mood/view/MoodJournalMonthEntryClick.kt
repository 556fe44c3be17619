/*
 * Entry click callback that forwards the tapped entry to onMoodEntryClicked, the same as
 * MoodJournalAdapterEntryClick.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.shared.data.model.moodJournal.MoodEntry

class MoodJournalMonthEntryClick(private val mjActivity: MoodJournalActivity) : (MoodEntry) -> Unit {

    override fun invoke(moodEntry: MoodEntry) {
        mjActivity.viewModel.onMoodEntryClicked(moodEntry)
    }
}
