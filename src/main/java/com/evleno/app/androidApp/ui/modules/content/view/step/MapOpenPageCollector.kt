/*
 * Safe-casts each value to OpenPage, so values of other types become null and are not dropped as
 * FilterCollector drops them.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class MapOpenPageCollector<T>(
    private val collector: FlowCollector<SingleExerciseViewModel.Action.OpenPage?>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as? SingleExerciseViewModel.Action.OpenPage))
    }
}
