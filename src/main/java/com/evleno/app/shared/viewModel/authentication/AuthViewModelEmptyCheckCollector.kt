/*
 * Turns each incoming string into a Boolean, emitting true downstream exactly when the string is
 * empty.
 */
package com.evleno.app.shared.viewModel.authentication

import kotlinx.coroutines.flow.FlowCollector

class AuthViewModelEmptyCheckCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        downstream.emit(value.isEmpty())
    }
}
