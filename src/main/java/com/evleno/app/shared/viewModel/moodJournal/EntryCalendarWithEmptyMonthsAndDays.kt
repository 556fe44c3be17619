/*
 * Combines a second calendar into the receiver through copyDaysWithEvents, unless that calendar is
 * a dummy.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

internal suspend fun MJCalendar.entryCalendarWithEmptyMonthsAndDays(mjCalendar: MJCalendar): MJCalendar {
    // A dummy input returns the receiver marked as dummy, without calling copyDaysWithEvents.
    if (mjCalendar.isDummy)
        return this.copy(isDummy = true)

    return copyDaysWithEvents(mjCalendar)
}
