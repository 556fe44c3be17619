/*
 * Acts as a no-argument lambda that returns a reminder-button view model factory tagged as opened
 * from Settings, built anew on every call.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

internal object MoodJournalReminderButtonViewModelProvider :
    () -> ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun invoke() = ReminderButtonViewModelFactory(
        reminderSource = ReminderButtonViewModel.OpenedFrom.Settings
    ) as ViewModelProvider.Factory
}
