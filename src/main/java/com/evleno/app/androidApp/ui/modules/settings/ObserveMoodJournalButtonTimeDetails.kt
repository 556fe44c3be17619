/*
 * Mirrors each time-details value emitted by the mood journal reminder view model into the status
 * text view.
 */
package com.evleno.app.androidApp.ui.modules.settings

import kotlinx.coroutines.flow.collectLatest

suspend fun ManageNotificationsActivity.observeMoodJournalButtonTimeDetails() {
    moodJournalReminderButtonViewModel.buttonTimeDetails.collectLatest {
        moodJournalStatusTextView.text = it
    }
}
