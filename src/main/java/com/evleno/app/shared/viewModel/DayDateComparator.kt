/*
 * Orders SelectionDay values by ascending dayDate through compareValues, so lists of days can be
 * sorted chronologically.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SelectionDay

class DayDateComparator<T> : Comparator<SelectionDay> {
    override fun compare(o1: SelectionDay, o2: SelectionDay): Int {
        return compareValues(o1.dayDate, o2.dayDate)
    }
}
