/*
 * Returns a copy of the calendar whose months are ordered by their parsed ISO dates, newest first
 * or oldest first as requested.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.moodJournal.MJCalendar

internal suspend fun MJCalendar.moodJournal(newestFirst: Boolean): MJCalendar {

    return if(newestFirst)
         // Sorting by the parsed date means the order does not depend on how the raw strings
         // compare.
         this.copy(
             months = months
                .sortedByDescending { iso -> Platform().fromISOString(iso.dateIsoString) }
        )
    else
        this.copy(
            months = months
                .sortedBy { iso -> Platform().fromISOString(iso.dateIsoString) }
        )
}
