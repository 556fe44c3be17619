/*
 * Copies each value of a flow into a collector; any exception other than cancellation, including
 * one thrown by the collector's emit, is logged and collection ends without rethrowing.
 */
package com.evleno.app.shared.viewModel.home

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardFlowErrorHandler<T>(
    private val flow: Flow<T>,
    private val model: HomeViewModel,
    private val cardType: String
) {
    suspend fun collectInto(collector: FlowCollector<T>) {
        try {
            flow.collect { collector.emit(it) }
        } catch (ce: CancellationException) {
            // Cancellation must propagate; only real failures are logged.
            throw ce
        } catch (e: Exception) {
            // cardType only labels the log message; nothing further is emitted after this.
            model.logger.error("HomeViewModel, Error on getting $cardType", e)
        }
    }
}
