/*
 * Passes only OpenPage actions on to the wrapped collector and silently drops every other value.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import com.evleno.app.shared.viewModel.SingleExerciseViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class FilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is SingleExerciseViewModel.Action.OpenPage) collector.emit(value)
    }
}
