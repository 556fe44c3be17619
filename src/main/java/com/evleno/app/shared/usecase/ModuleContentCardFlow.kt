/*
 * Flow of module cards over a source module flow; each collect wraps the caller's collector in a
 * ModuleContentCardCollector and collects the source through it.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Module

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ModuleContentCardFlow(
    private val sourceFlow: Flow<List<Module>>
) : Flow<List<ContentCard.Module>> {

    override suspend fun collect(collector: FlowCollector<List<ContentCard.Module>>) {
        val lessonModuleContentCardCollector = ModuleContentCardCollector(collector)
        // Exceptions from the source or downstream propagate to the caller of collect.
        sourceFlow.collect(lessonModuleContentCardCollector)

    }
}
