/*
 * Forwards the title of each emitted Roundtable to the wrapped collector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import kotlinx.coroutines.flow.FlowCollector

class TitleCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // When the roundtable is null, or its title is, an empty string is emitted.
        collector.emit(
            ((value as Roundtable?)?.title ?: "")
        )
    }
}
