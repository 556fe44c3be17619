/*
 * Maps each incoming string to a fixed "Name cannot be empty" message when it is empty, or to null
 * otherwise, so null means valid.
 */
package com.evleno.app.shared.viewModel.authentication

import kotlinx.coroutines.flow.FlowCollector

class AuthViewModelNameErrorCollector(private val downstream: FlowCollector<String?>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        downstream.emit(if (value.isEmpty()) "Name cannot be empty" else null)
    }
}
