/*
 * Flow of tool cards over a source exercise flow; each collect wraps the caller's collector in a
 * ToolContentCardCollector and collects the source through it.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ExerciseDAL

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ToolContentCardFlow(
    private val sourceFlow: Flow<List<ExerciseDAL>>
)  : Flow<List<ContentCard.Exercise>> {

    override suspend fun collect(collector: FlowCollector<List<ContentCard.Exercise>>) {
        val exerciseContentCardCollector = ToolContentCardCollector(collector)
        // Two collect calls start two independent collections of the source.
        sourceFlow.collect(exerciseContentCardCollector)

    }

}
