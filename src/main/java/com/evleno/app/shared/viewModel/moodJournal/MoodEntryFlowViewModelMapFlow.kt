/*
 * Lazily maps a source flow to Booleans: each collect runs the source through
 * MoodEntryFlowViewModelMapCollector, which yields the user's AI prompts opt-in.
 */
package com.evleno.app.shared.viewModel.moodJournal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MoodEntryFlowViewModelMapFlow<T>(private val source: Flow<T>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(MoodEntryFlowViewModelMapCollector(collector))
    }
}
