/*
 * Collects the reminder button view model's actions into a ReminderActionCollector; collectLatest
 * cancels an unfinished handler once a newer action is emitted.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ReminderActionObserver (private val mjActivity: MoodJournalActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        mjActivity.reminderButtonViewModel.actions.collectLatest(
            ReminderActionCollector(mjActivity)
        )
    }
}
