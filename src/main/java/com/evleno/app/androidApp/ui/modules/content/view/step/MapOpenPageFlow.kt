/*
 * Emits each upstream action when it is an OpenPage and null otherwise, so MapOpenPageCollector
 * gives one output for every input action.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapOpenPageFlow(
    private val upstream: Flow<SingleExerciseViewModel.Action>,
) : Flow<SingleExerciseViewModel.Action.OpenPage?> {

    override suspend fun collect(collector: FlowCollector<SingleExerciseViewModel.Action.OpenPage?>) =
        upstream.collect(MapOpenPageCollector(collector))
}
