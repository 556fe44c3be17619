/*
 * Collector adapter that converts each emitted training list into program cards, one per training,
 * and passes that list downstream.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Training

import kotlinx.coroutines.flow.FlowCollector

class ProgramContentCardCollector (
    private val downstream: FlowCollector<List<ContentCard.Program>>
) : FlowCollector<List<Training>> {

    override suspend fun emit(value: List<Training>) {
        // Emission suspends until downstream handles the list.
        downstream.emit(value.map {  ContentCard.fromTraining(it)})
    }
}
