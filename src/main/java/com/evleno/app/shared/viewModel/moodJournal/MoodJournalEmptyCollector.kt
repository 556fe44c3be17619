/*
 * Maps each emitted calendar to a Boolean that is true only when the calendar is not a dummy and
 * its isEmpty() returns true.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalEmptyCollector (private val collector: FlowCollector<Boolean>) : FlowCollector<MJCalendar> {

    override suspend fun emit(value: MJCalendar) {
        val isEmpty = !value.isDummy && value.isEmpty()
        collector.emit(isEmpty)
    }

}
