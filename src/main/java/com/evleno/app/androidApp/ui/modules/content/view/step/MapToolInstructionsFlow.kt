/*
 * Maps AudioUI values to their tool instructions, one output per input, and the upstream needs
 * non-null AudioUI, so nulls from MapAudioUiFlow must be removed first.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapToolInstructionsFlow(
    private val upstream: Flow<ExerciseUiData.AudioUI>,
) : Flow<ToolInstructions?> {

    override suspend fun collect(collector: FlowCollector<ToolInstructions?>) =
        upstream.collect(MapToolInstructionsCollector(collector))
}
