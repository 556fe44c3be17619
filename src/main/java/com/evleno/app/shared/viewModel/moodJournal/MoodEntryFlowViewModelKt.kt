/*
 * Wraps a CStateFlow in a Flow that, on each collect, routes the source through
 * EmitIfDirectQuestionsCollector. The flag is fixed when the flow is built, so false yields
 * defaultValue, possibly null, for every value.
 */
package com.evleno.app.shared.viewModel.moodJournal

import dev.icerock.moko.mvvm.flow.CStateFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> CStateFlow<T>.emitIfDirectQuestions(
    shouldShowDirectQuestions: Boolean,
    defaultValue: T?
): Flow<T?> {
    val src: Flow<T?> = this
    return object : Flow<T?> {
        override suspend fun collect(collector: FlowCollector<T?>) {
            src.collect(
                EmitIfDirectQuestionsCollector(
                    collector, shouldShowDirectQuestions, defaultValue
                )
            )
        }
    }
}
