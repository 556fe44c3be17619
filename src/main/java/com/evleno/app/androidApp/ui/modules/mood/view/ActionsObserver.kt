/*
 * Collects the view model's action flow into an ActionsCollector; collectLatest cancels a handler
 * still running when a newer action arrives.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ActionsObserver(private val mjActivity: MoodJournalActivity) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        mjActivity.viewModel.actions.collectLatest(ActionsCollector(mjActivity))
    }
}
