/*
 * Orders SelectionDay values ascending by dayDate through compareValues, which ranks null first.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.SelectionDay

class SelectionDayDateComparator : Comparator<SelectionDay> {
    override fun compare(a: SelectionDay, b: SelectionDay) = compareValues(a.dayDate, b.dayDate)
}
