/*
 * Emits the toolInstructions of each incoming AudioUI value.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData

import kotlinx.coroutines.flow.FlowCollector

internal class MapToolInstructionsCollector<T>(
    private val collector: FlowCollector<ToolInstructions?>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // This is a hard cast, so a null or another type throws here and is never emitted as null.
        val toolInstructions = (value as ExerciseUiData.AudioUI).toolInstructions
        collector.emit(toolInstructions)
    }
}
