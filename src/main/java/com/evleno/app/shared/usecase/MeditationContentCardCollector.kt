/*
 * Collector adapter that receives exercise lists, keeps those whose type maps to Meditation, turns
 * each into a card and emits the result downstream.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.viewModel.data.content.ExerciseType

import kotlinx.coroutines.flow.FlowCollector

class MeditationContentCardCollector (
    private val downstream: FlowCollector<List<ContentCard.Exercise>>
) : FlowCollector<List<ExerciseDAL>> {

    override suspend fun emit(value: List<ExerciseDAL>) {
        // An emission with no meditation exercises still forwards an empty list.
        downstream.emit(value.filter { ExerciseType.fromValue(it.type) == ExerciseType.Meditation}.map { ContentCard.fromMeditation(it) })
    }
}
