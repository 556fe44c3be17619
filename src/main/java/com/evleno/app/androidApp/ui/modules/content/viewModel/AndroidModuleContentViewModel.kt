package com.evleno.app.androidApp.ui.modules.content.viewModel

import androidx.lifecycle.SavedStateHandle
import com.evleno.app.shared.viewModel.ModuleContentViewModel
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo

class AndroidModuleContentViewModel(
    private val stateSavedStateHandle: SavedStateHandle,
    moduleId: String,
    startingContentId: String?
) : ModuleContentViewModel(moduleId, startingContentId) {

    /**
     * Throws ClassCastException if the first element of the current pair is not an ExerciseInfo.
     */
    override fun nextStep() {
        // Kept in the saved state handle so the id survives process recreation.
        stateSavedStateHandle[KEY_CURRENT_CONTENT] =
            (currentExercise.value.first as ExerciseInfo).id
    }

    companion object {
        private const val KEY_CURRENT_CONTENT = "KEY_CURRENT_CONTENT"
    }

}
