/*
 * Orders SelectionDay values ascending by dayDate through compareValues, which puts a null value
 * before any non-null one.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.SelectionDay

private class SelectionDayDateComparator : Comparator<SelectionDay> {
    override fun compare(
        a: SelectionDay,
        b: SelectionDay
    ): Int = compareValues(a.dayDate, b.dayDate)
}
