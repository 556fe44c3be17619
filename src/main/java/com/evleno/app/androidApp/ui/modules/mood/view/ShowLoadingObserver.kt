/*
 * Collects the view model's showLoading flow with plain collect, so every emitted value reaches
 * ShowLoadingCollector in order.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.CoroutineScope

class ShowLoadingObserver(private val mjActivity: MoodJournalActivity) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        mjActivity.viewModel.showLoading.collect(ShowLoadingCollector(mjActivity))
    }

}
