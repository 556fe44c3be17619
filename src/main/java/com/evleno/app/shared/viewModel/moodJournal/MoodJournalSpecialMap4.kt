/*
 * Lazily re-emits each MJCalendar from source with its months put in order by sortMonthsByDate,
 * through MoodJournalSpecialMap4Collector.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodJournalSpecialMap4(
    private val source: Flow<MJCalendar>,
) : Flow<MJCalendar> {
    override suspend fun collect(collector: FlowCollector<MJCalendar>) {
        // Each collect call collects source again.
        source.collect(MoodJournalSpecialMap4Collector(collector))
    }
}
