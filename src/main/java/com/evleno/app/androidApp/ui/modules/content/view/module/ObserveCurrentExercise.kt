package com.evleno.app.androidApp.ui.modules.content.view.module

import kotlinx.coroutines.flow.collectLatest

/**
 * Observes the current exercise and its action flag from the module
 * view model. Each new value selects the exercise in the content menu
 * and rebuilds the UI.
 */
suspend fun ModuleContentActivity.observeCurrentExercise() {
    // Each value destructures into exercise and flag; the menu selection is updated before setupUI
    // rebuilds the screen.
    moduleViewModel.currentExercise.collectLatest { (exercise, flag) ->
        contentMenuViewModel.selectCurrentExercise(exercise.id)
        setupUI(exercise, flag)
        println("Action flag is: $flag")
    }
}
