/*
 * Orders SelectionDay values by ascending dayDate; compareValues sorts a null date first.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.SelectionDay

class SelectionDayDateComparator: Comparator<SelectionDay> {
    override fun compare(first: SelectionDay, second: SelectionDay): Int = compareValues(first.dayDate, second.dayDate)
}
