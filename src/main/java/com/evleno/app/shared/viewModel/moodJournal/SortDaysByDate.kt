/*
 * Orders days newest first by parsing each ISO date string, returning a new list. The stable sort
 * keeps equal dates in their input order.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.moodJournal.MJCalendar

internal fun sortDaysByDate(
    days: List<MJCalendar.Day>
): List<MJCalendar.Day> {
    return days.sortedByDescending { day ->
        Platform().fromISOString(day.dateIsoString)
    }
}
