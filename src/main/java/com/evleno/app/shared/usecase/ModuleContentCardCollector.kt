/*
 * Collector adapter that maps each emitted module list to cards, one per module in the same order,
 * and emits them downstream.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.Module

import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspends until the downstream collector returns.
 */
class ModuleContentCardCollector (
    private val downstream: FlowCollector<List<ContentCard.Module>>
) : FlowCollector<List<Module>> {

    override suspend fun emit(value: List<Module>) {
        downstream.emit(value.map {  ContentCard.fromModule(it)})
    }
}
