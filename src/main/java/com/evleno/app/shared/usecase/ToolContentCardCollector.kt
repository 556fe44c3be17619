/*
 * Collector adapter that keeps exercises whose type maps to MultiStep, turns each into a card and
 * emits that list downstream.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.viewModel.data.content.ExerciseType

import kotlinx.coroutines.flow.FlowCollector

class ToolContentCardCollector (
    private val downstream: FlowCollector<List<ContentCard.Exercise>>
) : FlowCollector<List<ExerciseDAL>> {

    // Tools are the multi-step exercises
    override suspend fun emit(value: List<ExerciseDAL>) {
        // Filtering precedes mapping, so fromTool only sees MultiStep exercises; an emission
        // without any forwards an empty list.
        downstream.emit(value.filter { ExerciseType.fromValue(it.type) == ExerciseType.MultiStep}.map { ContentCard.fromTool(it) })
    }
}
