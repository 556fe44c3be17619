/*
 * Turns a calendar flow into a flow of emptiness flags: each collect call collects upstream anew
 * and maps every calendar through MoodJournalEmptyCollector.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalEmptyFlow(private val upstream: Flow<MJCalendar>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MoodJournalEmptyCollector(collector))
    }
}
