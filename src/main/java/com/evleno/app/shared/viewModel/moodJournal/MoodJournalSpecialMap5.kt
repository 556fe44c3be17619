/*
 * Lazily maps each MJCalendar from source to the list of its months' dateIsoString values, through
 * MoodJournalSpecialMap5Collector.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap5(
    private val source: Flow<MJCalendar>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collect call collects source again.
        source.collect(MoodJournalSpecialMap5Collector(collector))
    }
}
