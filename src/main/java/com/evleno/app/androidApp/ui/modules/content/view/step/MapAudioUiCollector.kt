/*
 * Turns each OpenPage action into its uiData when that data is AudioUI, and emits null otherwise.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData

import kotlinx.coroutines.flow.FlowCollector

internal class MapAudioUiCollector<T>(
    private val collector: FlowCollector<ExerciseUiData.AudioUI?>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // This is a hard cast, so every value must be an OpenPage, as MapAudioUiFlow's upstream
        // type ensures.
        val uiData = (value as SingleExerciseViewModel.Action.OpenPage).uiData
        collector.emit(uiData as? ExerciseUiData.AudioUI)
    }
}
