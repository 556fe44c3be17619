package com.evleno.app.androidApp.ui.modules.settings

import kotlinx.coroutines.flow.collectLatest

/**
 * Forwards each action from the mood journal reminder view model to startReminderActivity,
 * suspending for as long as collection runs.
 */
suspend fun ManageNotificationsActivity.observeMoodJournalReminderActions() {
    moodJournalReminderButtonViewModel.actions.collectLatest { startReminderActivity(it) }
}
