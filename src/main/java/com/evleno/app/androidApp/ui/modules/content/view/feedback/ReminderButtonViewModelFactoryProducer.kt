/*
 * Supplies a new reminder view model factory on every call, always marked as opened from
 * MeditationFinished.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import androidx.lifecycle.ViewModelProvider
import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

/**
 * As an object, a single stateless instance serves every caller.
 */
object ReminderButtonViewModelFactoryProducer : () -> ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
        return ReminderButtonViewModelFactory(ReminderButtonViewModel.OpenedFrom.MeditationFinished)
    }
}
