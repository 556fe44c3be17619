/*
 * Maps OpenPage actions to their audio UI data, one output per input, so pages whose data is not
 * AudioUI give null rather than being skipped.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapAudioUiFlow(
    private val upstream: Flow<SingleExerciseViewModel.Action.OpenPage>,
) : Flow<ExerciseUiData.AudioUI?> {

    override suspend fun collect(collector: FlowCollector<ExerciseUiData.AudioUI?>) =
        upstream.collect(MapAudioUiCollector(collector))
}
