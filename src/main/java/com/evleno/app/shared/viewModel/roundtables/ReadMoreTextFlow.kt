/*
 * Maps a Boolean flow to the matching read-more or read-less label, collecting the source again
 * each time it is collected.
 */
package com.evleno.app.shared.viewModel.roundtables

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadMoreTextFlow(
    private val source: Flow<Boolean>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ReadMoreTextCollector(collector))
    }
}
