/*
 * Reminder button view model fixed to the daily meditation reminder type, forwarding openedFrom.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.viewModel.data.reminders.ReminderType

class DailyMeditationReminderButtonViewModel(openedFrom: ReminderButtonViewModel.OpenedFrom) : ReminderButtonViewModel(ReminderType.DailyMeditation, openedFrom)
