/*
 * Mirrors the reminder-set flag from the activity's view model into the reminder button's label,
 * choosing the set or not-set string.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import kotlinx.coroutines.flow.collectLatest

class ReminderStatusObserver(private val activity: ToolFeedbackActivity) {
    suspend fun observe(){
        // Writes a view on each emission, so the calling coroutine must run where UI updates are
        // allowed.
        activity.reminderButtonViewModel.isReminderSet.collectLatest {reminderSet ->
            activity.setReminderButton.text = if (reminderSet) Platform().getString(SharedRes.strings.daily_meditation_reminder_is_set)
            else Platform().getString(SharedRes.strings.daily_meditation_reminder_is_not_set)
        }
    }
}
