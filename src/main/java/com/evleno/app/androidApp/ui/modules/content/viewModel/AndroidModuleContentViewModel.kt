/*
 * Android version of the module content view model that records the current content id in a
 * SavedStateHandle when the user moves forward a step.
 */
package com.evleno.app.androidApp.ui.modules.content.viewModel

import androidx.lifecycle.SavedStateHandle
import com.evleno.app.shared.viewModel.ModuleContentViewModel

class AndroidModuleContentViewModel(
    private val stateSavedStateHandle: SavedStateHandle,
    moduleId: String,
    startingContentId: String?
) : ModuleContentViewModel(moduleId, startingContentId) {

    override fun nextStep() {
        // Stores the id of the first component of currentExercise's value under
        // KEY_CURRENT_CONTENT.
        stateSavedStateHandle[KEY_CURRENT_CONTENT] =
            currentExercise.value.first.id
    }

    companion object {
        private const val KEY_CURRENT_CONTENT = "KEY_CURRENT_CONTENT"
    }

}
