package com.evleno.app.shared.viewModel.moodJournal

import kotlinx.coroutines.flow.FlowCollector

// Forwards each value downstream, emitting null as false
class TransformCollector(val unsafeFlow: FlowCollector<Boolean>) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // A null from upstream becomes false, so downstream never receives null.
        unsafeFlow.emit(value ?: false)
    }
}
