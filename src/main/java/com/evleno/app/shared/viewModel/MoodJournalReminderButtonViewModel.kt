/*
 * Reminder button view model fixed to the MoodJournal reminder type; only where it was opened from
 * varies.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.viewModel.data.reminders.ReminderType

class MoodJournalReminderButtonViewModel(openedFrom: ReminderButtonViewModel.OpenedFrom)
    : ReminderButtonViewModel(ReminderType.MoodJournal, openedFrom)
