/*
 * Wraps a string flow so that each collection re-collects the upstream and receives, for every
 * value, the empty-name error or null.
 */
package com.evleno.app.shared.viewModel.authentication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthViewModelNameErrorFlow(private val upstream: Flow<String>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(AuthViewModelNameErrorCollector(collector))
    }
}
