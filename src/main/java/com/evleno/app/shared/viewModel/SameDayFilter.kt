/*
 * Predicate that matches SelectionDay entries whose dayDate equals the dayDate of the captured
 * day, for use with filter or find.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SelectionDay

internal class SameDayFilter(private val selectedTimeIntervalsForDay: SelectionDay) :
    (SelectionDay) -> Boolean {
    override fun invoke(it: SelectionDay): Boolean {
        return it.dayDate == selectedTimeIntervalsForDay.dayDate
    }
}
