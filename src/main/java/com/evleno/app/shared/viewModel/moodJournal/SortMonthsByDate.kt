package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.moodJournal.MJCalendar

/**
 * Orders months newest first by their parsed ISO dates and returns a new list. A new Platform
 * instance is created for each month's key.
 */
internal fun sortMonthsByDate(
    months: List<MJCalendar.Month>
): List<MJCalendar.Month> {
    return months.sortedByDescending { month ->
        Platform().fromISOString(month.dateIsoString)
    }
}
