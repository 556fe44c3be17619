/*
 * Sorts the months of each incoming MJCalendar by date and emits the result downstream, one output
 * per input.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap4Collector<T>(
    private val downstream: FlowCollector<MJCalendar>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        value as MJCalendar

        // copy replaces only months, so every other field carries over from value unchanged.
        return downstream.emit(
            value.copy(months = sortMonthsByDate(value.months))
        )
    }
}
