/*
 * Wraps a nullable Boolean flow so that collectors receive false wherever the source emits null.
 */
package com.evleno.app.shared.viewModel.moodJournal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(val source: Flow<Boolean?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(TransformCollector(collector))
    }
}
