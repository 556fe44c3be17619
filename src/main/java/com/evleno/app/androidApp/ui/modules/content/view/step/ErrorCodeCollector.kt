/*
 * Turns error codes from a flow into error toasts on the fragment, and skips the zero code.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import kotlinx.coroutines.flow.FlowCollector

class ErrorCodeCollector(
    private val fragment: AudioExerciseFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // 0 means no error
        if(value != 0)
            fragment.showErrorToast(value)
    }
}
