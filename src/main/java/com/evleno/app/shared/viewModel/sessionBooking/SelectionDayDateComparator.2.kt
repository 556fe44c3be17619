/*
 * Orders SelectionDay values by dayDate in ascending order.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.SelectionDay

import kotlin.comparisons.compareValues

class SelectionDayDateComparator<T> : Comparator<SelectionDay> {
    /**
     * Returns a negative, zero or positive value as the first date is earlier than, equal to or
     * later than the second.
     */
    override fun compare(first: SelectionDay, second: SelectionDay): Int {
        return compareValues(first.dayDate, second.dayDate)
    }
}
