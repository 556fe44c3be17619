/*
 * Collects program actions with collectLatest, so a new action cancels a handler still running for
 * the previous one.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ModuleContentActivity.observeProgramActions() {
    programViewModel.actions.collectLatest { action ->
        handleProgramAction(action)
    }
}
