/*
 * Collects a flow into a downstream collector through a forwarding wrapper. Any failure other than
 * cancellation is logged with the card type, and then the method returns normally, so the failed
 * flow just ends.
 */
package com.evleno.app.shared.viewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FlowErrorReporter<T>(
    private val flow: Flow<T>,
    private val model: DiscoveryViewModel,
    private val cardType: String,
) {
    suspend fun collectInto(collector: FlowCollector<T>) {
        try {
            flow.collect(ForwardingCollector(collector))
        } catch (e: CancellationException) {
            // Cancellation must propagate and is not logged as an error
            throw e
        } catch (e: Exception) {
            // Exceptions thrown by the downstream collector also end up here, because it runs
            // inside collect.
            model.logger.error("DiscoveryViewModel, Error on getting $cardType", e)
        }
    }
}
