/*
 * Passes each emitted value unchanged to the wrapped downstream collector.
 */
package com.evleno.app.shared.viewModel

import kotlinx.coroutines.flow.FlowCollector

internal class ForwardingCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(value)
}
