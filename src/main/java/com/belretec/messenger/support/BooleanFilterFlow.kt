/*
 * Cold Flow that collects upstream through a BooleanFilterCollector, so every collector sees only
 * true values and each collect restarts upstream.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BooleanFilterCollector(collector))
    }
}
