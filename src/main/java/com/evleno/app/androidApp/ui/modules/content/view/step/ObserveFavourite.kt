/*
 * Sends each favourite state from multiStepViewModel to BookmarkStateUpdater.update, and cancels
 * any update still running when a newer value arrives.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import kotlinx.coroutines.flow.collectLatest

suspend fun AudioExerciseFragment.observeFavourite() {
    multiStepViewModel.isFavourite.collectLatest(
        BookmarkStateUpdater(
            fragment = this
        )::update
    )
}
