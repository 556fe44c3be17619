/*
 * Starts two independent coroutines in the given scope, so the last-session and upcoming-session
 * refreshes run concurrently and refresh returns without waiting for either.
 */
package com.evleno.app.shared.viewModel.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SessionStatusRefresher(private val model: HomeViewModel) {
    fun refresh(serviceScope: CoroutineScope) {
        serviceScope.launch { model.homeSessionsViewModel.refreshLastSession() }
        serviceScope.launch { model.homeSessionsViewModel.refreshUpcomingSessions() }
    }
}
