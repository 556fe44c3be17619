/*
 * Maps a flow of nullable Roundtable values to a flow of their event lists. Collecting it collects
 * the source and routes each value through EventsCollector, which emits an empty list for null.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventsFlow(
    private val source: Flow<Roundtable?>
) : Flow<List<RoundtableEvent>> {
    override suspend fun collect(collector: FlowCollector<List<RoundtableEvent>>) {
        source.collect(EventsCollector(collector))
    }
}
