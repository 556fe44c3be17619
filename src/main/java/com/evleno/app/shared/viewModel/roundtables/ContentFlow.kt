/*
 * Exposes a Roundtable flow as a flow of content strings. Each collection subscribes to the source
 * again through a fresh ContentCollector.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentFlow(
    private val source: Flow<Roundtable?>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ContentCollector(collector))
    }
}
