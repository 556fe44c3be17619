/*
 * A predicate that matches any SelectionDay whose dayDate equals the held day's dayDate, comparing
 * no other field.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SelectionDay

internal class SelectionDayMatcher(val selectedTimeIntervalsForDay: SelectionDay) : (SelectionDay) -> Boolean {
    override fun invoke(selectionDay: SelectionDay): Boolean {
        return selectionDay.dayDate == this.selectedTimeIntervalsForDay.dayDate
    }
}
