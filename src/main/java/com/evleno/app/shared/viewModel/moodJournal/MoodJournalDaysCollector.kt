/*
 * Flattens each emitted calendar's months into one list of days, runs it through sortDaysByDate,
 * and forwards that list downstream.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalDaysCollector (private val collector: FlowCollector<List<MJCalendar.Day>>) : FlowCollector<MJCalendar> {

    override suspend fun emit(value: MJCalendar) {
        val days = sortDaysByDate(value.months.flatMap { it.days })
        collector.emit(days)
    }
}
