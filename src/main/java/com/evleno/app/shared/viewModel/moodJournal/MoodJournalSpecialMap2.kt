/*
 * Lazily turns each nullable mood-entry list from source into an MJCalendar of empty months, using
 * MoodJournalSpecialMap2Collector for each value.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap2(
    private val source: Flow<List<MoodEntry>?>,
) : Flow<MJCalendar> {
    override suspend fun collect(collector: FlowCollector<MJCalendar>) {
        // Nothing runs until collect is called, and each call collects source again.
        source.collect(MoodJournalSpecialMap2Collector(collector))
    }
}
