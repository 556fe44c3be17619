/*
 * Turns each emitted Roundtable into its content string and passes that string to the wrapped
 * collector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import kotlinx.coroutines.flow.FlowCollector

class ContentCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // When the roundtable is null, or its content is, an empty string is emitted.
        collector.emit(
            ((value as Roundtable?)?.content ?: "")
        )
    }
}
