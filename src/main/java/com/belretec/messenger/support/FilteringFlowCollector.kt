package com.belretec.messenger.support

import kotlinx.coroutines.flow.FlowCollector

/** Passes a value on only when it is `true`. */
class FilteringFlowCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only Boolean values are expected here. Any other type makes the cast throw.
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
