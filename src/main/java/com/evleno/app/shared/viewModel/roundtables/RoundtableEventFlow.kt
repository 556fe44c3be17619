/*
 * Adapts an untyped Flow<Any?> into a flow of RoundtableCardEvent lists: each collection collects
 * the source once, passing every source value to a CardEventsCollector wrapping the downstream
 * collector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RoundtableEventFlow constructor(private val source: Flow<Any?>, ) : Flow<List<RoundtableCardEvent>> {

    override suspend fun collect(collector: FlowCollector<List<RoundtableCardEvent>>) {
        source.collect(
            collector = CardEventsCollector(collector)
        )
    }
}
