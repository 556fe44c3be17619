/*
 * Turns a calendar flow into a flow of day lists: each collect call collects upstream anew through
 * a MoodJournalDaysCollector that wraps the downstream collector.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalDaysFlow(private val upstream: Flow<MJCalendar>) : Flow<List<MJCalendar.Day>> {

    override suspend fun collect(collector: FlowCollector<List<MJCalendar.Day>>) {
        upstream.collect(MoodJournalDaysCollector(collector))
    }
}
