/*
 * Flow of meditation cards over a source exercise flow; each collect wraps the caller's collector
 * in a MeditationContentCardCollector and collects the source through it.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ExerciseDAL

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MeditationContentCardFlow(
    private val sourceFlow: Flow<List<ExerciseDAL>>
)  : Flow<List<ContentCard.Exercise>> {

    override suspend fun collect(collector: FlowCollector<List<ContentCard.Exercise>>) {
        val meditationContentCardCollector = MeditationContentCardCollector(collector)
        // Each collect call starts its own collection of the source and returns when that
        // completes.
        sourceFlow.collect(meditationContentCardCollector)

    }

}
