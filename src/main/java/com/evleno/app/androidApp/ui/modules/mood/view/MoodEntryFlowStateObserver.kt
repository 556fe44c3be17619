/*
 * Bridges MoodEntryFlowViewModel's step and actions flows to plain callbacks by collecting both at
 * once.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Suspends until cancelled, so give it its own coroutine. Every step goes to onStep; the save
 * pop-up, close and prompt questions actions go to their callbacks, other actions are ignored here.
 */
internal suspend fun MoodEntryFlowViewModel.observeState(
    onShowSavePopUp: () -> Unit,
    onClose: () -> Unit,
    onStep: (MoodEntryFlowViewModel.Step) -> Unit,
    onShowPromptQuestions: () -> Unit
) {
    // coroutineScope returns only when both collectors end. If one collector throws, the other is
    // cancelled and the error reaches the caller.
    coroutineScope {
        launch {
            // Separate launches keep a busy step handler from delaying actions, and the other way
            // round.
            step.collect { onStep(it) }
        }
        launch {
            actions.collect { action ->
                when (action) {
                    MoodEntryFlowViewModel.Action.ShowSavePopUp -> onShowSavePopUp()
                    MoodEntryFlowViewModel.Action.Close -> onClose()
                    MoodEntryFlowViewModel.Action.ShowPromptQuestions -> onShowPromptQuestions()
                    else -> Unit
                }
            }
        }
    }
}
