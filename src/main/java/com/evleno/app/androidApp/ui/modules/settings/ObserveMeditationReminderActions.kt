/*
 * Forwards every action from the meditation reminder button view model to startReminderActivity,
 * printing it to standard output first.
 */
package com.evleno.app.androidApp.ui.modules.settings

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ManageNotificationsActivity.observeMeditationReminderActions() {
    meditationReminderButtonViewModel.actions.collectLatest { action ->
        println("DM ReminderButtonVM received: $action")
        startReminderActivity(action)
    }
}
