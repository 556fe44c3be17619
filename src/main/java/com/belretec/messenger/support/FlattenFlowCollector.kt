/*
 * Suspending function that casts its second argument to String, loads that flow from the view
 * model and emits all its values into the collector.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FlattenFlowCollector(
    private val source: InboxViewModelImpl
) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, p1: Any?) {
        collector.emitAll(source.loadFlow(p1 as String))
    }
}
