/*
 * Passes each value through to the wrapped collector when shouldShowDirectQuestions is true, and
 * otherwise emits defaultValue in its place, so there is still one emission per value.
 */
package com.evleno.app.shared.viewModel.moodJournal

import kotlinx.coroutines.flow.FlowCollector

class EmitIfDirectQuestionsCollector<T>(
    private val collector: FlowCollector<T>,
    private val shouldShowDirectQuestions: Boolean,
    private val defaultValue: T
): FlowCollector<T>{
    override suspend fun emit(value: T) {
        val emitValue = if (shouldShowDirectQuestions) value else defaultValue
        collector.emit(emitValue)
    }
}
