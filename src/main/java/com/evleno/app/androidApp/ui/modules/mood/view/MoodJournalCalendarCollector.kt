package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.androidApp.ui.components.utils.gone
import com.evleno.app.shared.data.model.moodJournal.MJCalendar

internal fun MoodJournalActivity.setMoodJournalCalendar(
    calendar: MJCalendar,
) {
    // Stored before the mode check, so the latest calendar is kept while the list is shown.
    moodJournalCalendar = calendar

    // The month grid is only refreshed while the calendar view is shown
    if (!viewModel.showAsList.value) {
        loadingSpinner.gone()
        moodJournalMonthAdapter.updateData(calendar)
    }
}
