/*
 * Collects the isReminderSet flow into a ReminderSetCollector so the reminder icon follows each
 * emitted value; collectLatest drops a stale update still in progress.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ReminderSetObserver (private val mjActivity: MoodJournalActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        mjActivity.reminderButtonViewModel.isReminderSet.collectLatest(
            ReminderSetCollector(mjActivity)
        )
    }
}
