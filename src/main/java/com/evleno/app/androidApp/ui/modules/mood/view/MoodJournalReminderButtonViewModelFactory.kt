/*
 * Supplies the reminder button view model factory preset with the mood journal origin, for callers
 * expecting a ViewModelProvider.Factory.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.lifecycle.ViewModelProvider

import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

@Suppress("FunctionName")
internal fun MoodJournalReminderButtonViewModelFactory(): ViewModelProvider.Factory = ReminderButtonViewModelFactory(ReminderButtonViewModel.OpenedFrom.MoodJournal)
