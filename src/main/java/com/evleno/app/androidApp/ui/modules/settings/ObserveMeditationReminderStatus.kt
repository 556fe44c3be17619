/*
 * Mirrors each time-details text from the meditation reminder view model into the meditation
 * status text view.
 */
package com.evleno.app.androidApp.ui.modules.settings

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ManageNotificationsActivity.observeMeditationReminderStatus() {
    meditationReminderButtonViewModel.buttonTimeDetails.collectLatest { text ->
        meditationStatusTextView.text = text
    }
}
