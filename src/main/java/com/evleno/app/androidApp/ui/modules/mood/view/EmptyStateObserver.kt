/*
 * Suspends while collecting hasNoEntries, passing each emitted value to setEmptyState.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.observeEmptyState() {
    viewModel.hasNoEntries.collectLatest { empty ->
        setEmptyState(empty)
    }
}
