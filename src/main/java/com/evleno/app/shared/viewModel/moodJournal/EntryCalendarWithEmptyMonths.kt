/*
 * Hands the given calendar to copyMonthsWithEvents on the receiver and returns its result
 * unchanged.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

internal suspend fun MJCalendar.entryCalendarWithEmptyMonths(mjCalendar: MJCalendar): MJCalendar {

    return copyMonthsWithEvents(
        mjCalendar,
    )
}
