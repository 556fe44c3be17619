/*
 * Flow of program cards over a source training flow; each collect wraps the caller's collector in
 * a ProgramContentCardCollector and collects the source through it.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Training

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgramContentCardFlow(
    private val sourceFlow: Flow<List<Training>>
) : Flow<List<ContentCard.Program>> {

    override suspend fun collect(collector: FlowCollector<List<ContentCard.Program>>) {
        val programContentCardCollector = ProgramContentCardCollector(collector)
        // Each collect call starts its own collection of the source.
        sourceFlow.collect(programContentCardCollector)

    }
}
