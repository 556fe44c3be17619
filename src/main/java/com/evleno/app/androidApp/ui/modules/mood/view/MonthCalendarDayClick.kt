/*
 * Calendar day click callback that passes the tapped day unchanged to the view model's
 * onCalendarDayClicked.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

class MonthCalendarDayClick(private val mjActivity: MoodJournalActivity) : (MJCalendar.Day) -> Unit {

    override fun invoke(day: MJCalendar.Day) {
        mjActivity.viewModel.onCalendarDayClicked(day)
    }
}
