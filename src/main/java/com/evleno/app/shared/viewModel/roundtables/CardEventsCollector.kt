/*
 * Forwards each emitted list to the wrapped collector after converting every element with
 * RoundtableCardEvent.fromRoundtableEvent.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent
import kotlinx.coroutines.flow.FlowCollector

class CardEventsCollector<T>(
    private val collector: FlowCollector<List<RoundtableCardEvent>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The casts are unchecked: a value that is not a List, or an element that is not a
        // RoundtableEvent, throws ClassCastException.
        collector.emit(
            ((value as List<*>).map { event ->
                RoundtableCardEvent.fromRoundtableEvent(
                    event as RoundtableEvent
                )
            })
        )
    }
}
