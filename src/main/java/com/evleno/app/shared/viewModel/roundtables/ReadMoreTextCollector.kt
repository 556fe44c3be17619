/*
 * Converts each emitted Boolean into a localized read-less or read-more label for the wrapped
 * collector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import kotlinx.coroutines.flow.FlowCollector

class ReadMoreTextCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // True gives the read-less string and false the read-more one. A value that is not a
        // Boolean throws on the cast.
        collector.emit(if (value as Boolean) Platform().getString(SharedRes.strings.roundtables_events_read_less) else Platform().getString(SharedRes.strings.roundtables_events_read_more))
    }
}
