/*
 * Turns each action emitted by the activity's reminder view model into a launch of the reminder
 * screen for that action's reminder type.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import com.evleno.app.androidApp.ui.modules.settings.ReminderActivity
import kotlinx.coroutines.flow.collectLatest

class FeedbackDataObserver(private val activity :ToolFeedbackActivity) {
    suspend fun observe(){
        // Suspends while collecting; if an action arrives before the previous handler finishes,
        // collectLatest cancels that handler.
        activity.reminderButtonViewModel.actions.collectLatest { action ->
            activity.startActivity(
                ReminderActivity.getIntent(
                    activity,
                    action.reminderType.value()
                )
            )
        }
    }
}
