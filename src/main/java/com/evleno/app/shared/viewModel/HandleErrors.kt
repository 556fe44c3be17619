package com.evleno.app.shared.viewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Forwards the values of results; any failure of results other than cancellation is logged and ends the flow.
internal fun <T> DiscoveryResultViewModel.handleErrors(
    results: Flow<T>,
    cardType: String
): Flow<T> = flow {
    var emitting = false
    try {
        results.collect { emitting = true; emit(it); emitting = false }
    } catch (e: CancellationException) {
        // Rethrown so cancelling the collector still stops it; the broader catch below would
        // otherwise swallow it.
        throw e
    } catch (e: Exception) {
        if (emitting) throw e
        logger.error("DiscoveryResultViewModel, Error on getting $cardType", e)
    }
}
