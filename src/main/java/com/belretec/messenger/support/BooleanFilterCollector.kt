/*
 * Collector wrapper that forwards a Boolean to the wrapped collector only when it is true and
 * silently drops false.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    // Only true values are passed downstream
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Downstream therefore receives only the value true.
            collector.emit(value)
        }
    }
}
