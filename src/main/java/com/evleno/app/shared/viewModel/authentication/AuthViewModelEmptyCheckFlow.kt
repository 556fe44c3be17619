/*
 * Wraps a string flow so that each collection subscribes to the upstream anew and receives, for
 * every upstream value, whether that value is empty.
 */
package com.evleno.app.shared.viewModel.authentication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthViewModelEmptyCheckFlow(private val upstream: Flow<String>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AuthViewModelEmptyCheckCollector(collector))
    }
}
