/*
 * Extracts the speakers list from each emitted Roundtable and forwards it to the wrapped
 * collector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableSpeaker
import kotlinx.coroutines.flow.FlowCollector

class SpeakersCollector<T>(
    private val collector: FlowCollector<List<RoundtableSpeaker>>
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // A null roundtable or a null speakers list is replaced by an empty list.
        collector.emit(
            ((value as Roundtable?)?.speakers
                ?: emptyList())
        )
    }
}
