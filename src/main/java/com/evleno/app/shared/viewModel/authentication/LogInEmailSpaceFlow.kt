/*
 * Wraps an email flow so that each collection runs every upstream value through
 * LogInEmailSpaceCollector, yielding the space-check message.
 */
package com.evleno.app.shared.viewModel.authentication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogInEmailSpaceFlow(private val upstream: Flow<String>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(LogInEmailSpaceCollector(collector))
    }
}
