/*
 * Casts each value to User and forwards its aIPromptsOptedIn flag, with null treated as false. A
 * value that is not a User throws ClassCastException.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.User

import kotlinx.coroutines.flow.FlowCollector

class MoodEntryFlowViewModelMapCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val aiPromptsOptedIn = (value as User).aIPromptsOptedIn
        collector.emit(aiPromptsOptedIn ?: false)
    }
}
