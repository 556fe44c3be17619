/*
 * Handles each open-reminder action from the reminder button view model by starting
 * ReminderActivity, passing the action's reminder type, converted with value(), into the intent.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.androidApp.ui.modules.settings.ReminderActivity
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

class ReminderActionCollector (private val mjActivity: MoodJournalActivity) : suspend (ReminderButtonViewModel.OpenReminderAction) -> Unit {
    override suspend fun invoke(action: ReminderButtonViewModel.OpenReminderAction) {
        mjActivity.startActivity(ReminderActivity.getIntent(
            mjActivity,
            action.reminderType.value()
        ))
    }
}
