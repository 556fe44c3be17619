package com.evleno.app.shared.viewModel.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted user to whether AI prompts are opted in.
internal class AiPromptsOptedInFlow(
    private val source: Flow<Any?>,
) : Flow<Boolean> {
    /**
     * Every collect re-collects source, so each collector gets its own upstream run.
     */
    suspend override fun collect(collector: FlowCollector<Boolean>) {
        source.collect(AiPromptsOptedInCollector(collector))
    }
}
