/*
 * Converts each upstream value, which must be a nullable List<MoodEntry>, into an MJCalendar of
 * empty months and days and emits it downstream.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry

import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap3Collector<T>(
    private val downstream: FlowCollector<MJCalendar>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        value as List<MoodEntry>?

        return downstream.emit(
            if (value == null) {
                // A null list yields a dummy calendar rather than an error.
                MJCalendar.createDummy()
            } else {
                // Any non-null list goes here, including an empty one.
                MJCalendar.generateCalendarOfEmptyMonthsAndDays(value)
            }
        )
    }
}
