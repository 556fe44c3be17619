package com.evleno.app.androidApp.ui.modules.content.view.module

import com.evleno.app.shared.viewModel.ContentMenuViewModel

import kotlinx.coroutines.flow.collectLatest

/**
 * Forwards content-menu actions back into the module view model.
 * Only the exercise-open action does anything; [ContentMenuViewModel.Action.NoAction]
 * is ignored.
 */
suspend fun ModuleContentActivity.observeContentMenuActions() {
    contentMenuViewModel.actions.collectLatest { action ->
        when (action) {
            is ContentMenuViewModel.Action.OpenExercise -> moduleViewModel.openExercise(action.id)
            // NoAction is matched by equality rather than type, so it is a single value; it is
            // ignored.
            ContentMenuViewModel.Action.NoAction -> { /* nothing */ }
        }
    }
}
