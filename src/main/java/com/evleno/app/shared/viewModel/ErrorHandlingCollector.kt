/*
 * Wraps a FlowCollector and passes each emitted value straight to it, unchanged.
 */
package com.evleno.app.shared.viewModel

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorHandlingCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(value)
    }
}
