/*
 * Mirrors the reminder-set flag onto the reminder button's icon: true shows the on drawable and
 * false shows the off drawable, replacing the previous image.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.androidApp.R

class ReminderSetCollector (private val mjActivity: MoodJournalActivity) : suspend (Boolean) -> Unit {
    override suspend fun invoke(reminderSet: Boolean) {
        mjActivity.buttonReminder.setImageResource(
            if (reminderSet)
                R.drawable.icon_reminder_on
            else
                R.drawable.icon_reminder_off
        )
    }
}
