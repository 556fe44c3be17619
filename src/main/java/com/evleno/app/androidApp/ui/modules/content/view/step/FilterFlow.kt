/*
 * Runs each collect on the upstream through a FilterCollector, so this flow's collectors receive
 * only OpenPage actions and other actions never reach them.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterFlow(
    private val upstream: Flow<SingleExerciseViewModel.Action>,
) : Flow<SingleExerciseViewModel.Action> {

    override suspend fun collect(collector: FlowCollector<SingleExerciseViewModel.Action>) =
        upstream.collect(FilterCollector(collector))
}
