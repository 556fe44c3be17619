/*
 * Calls five model refreshes in a fixed order; an exception in one skips every step after it.
 */
package com.evleno.app.shared.viewModel.home

class HomeRefresher(private val model: HomeViewModel) {
    suspend fun refresh() {
        model.refreshUser()
        model.refreshSessionStatus()
        model.refreshMoodJournal()
        model.refreshDailyMeditation()
        model.fetchMeditations()
    }
}
