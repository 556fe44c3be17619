/*
 * Suspends while collecting moodJournalCalendar, handing each calendar to setMoodJournalCalendar,
 * which stores it and may refresh the grid.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.observeMoodJournalCalendar() {
    viewModel.moodJournalCalendar.collectLatest { calendar ->
        setMoodJournalCalendar(calendar)
    }
}
