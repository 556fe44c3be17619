/*
 * Emits each MJCalendar's months as their ISO date strings, one list per calendar.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap5Collector<T>(
    private val downstream: FlowCollector<List<String>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        value as MJCalendar

        // The strings keep the order of value.months, and a calendar with no months emits an empty
        // list.
        return downstream.emit(value.months.map { x -> x.dateIsoString })
    }
}
