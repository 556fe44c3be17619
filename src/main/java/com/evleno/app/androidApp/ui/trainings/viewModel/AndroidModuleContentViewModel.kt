/*
 * Android subclass of the shared module content view model that stores the current content id in a
 * SavedStateHandle so a recreated screen can resume on it. A non-null startingContentId wins;
 * otherwise the id last stored under KEY_CURRENT_CONTENT is handed to the parent.
 */
package com.evleno.app.androidApp.ui.trainings.viewModel

import androidx.lifecycle.SavedStateHandle
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.viewModel.ModuleContentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class AndroidModuleContentViewModel(
    private val stateSavedStateHandle: SavedStateHandle,
    trainingId: String,
    moduleId: String,
    startingContentId: String?,
    private val editingMode: Boolean = false,
) : ModuleContentViewModel(
    trainingId,
    moduleId,
    startingContentId ?: stateSavedStateHandle.get<String>(KEY_CURRENT_CONTENT),
    editingMode
) {
    override fun nextContent(
        contentToSave: ExerciseInput
    ) {
        // Remember the current content so it can be restored after process death
        launchSilent(Dispatchers.Main, job = Job()) {
            // The id is saved in the same coroutine after super.nextContent returns, so it
            // captures currentContentId as that call left it, not the value from before the move.
            super.nextContent(contentToSave)
            stateSavedStateHandle[KEY_CURRENT_CONTENT] = super.currentContentId
        }
    }

    companion object {
        private const val KEY_CURRENT_CONTENT = "KEY_CURRENT_CONTENT"
    }
}
