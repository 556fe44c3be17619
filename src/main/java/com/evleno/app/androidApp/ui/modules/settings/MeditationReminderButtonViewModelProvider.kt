/*
 * Acts as a no-argument lambda that returns a reminder-button view model factory whose reminder
 * source is fixed to Settings.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

internal object MeditationReminderButtonViewModelProvider :
    () -> ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun invoke() = ReminderButtonViewModelFactory(
        reminderSource = ReminderButtonViewModel.OpenedFrom.Settings
    ) as ViewModelProvider.Factory
}
