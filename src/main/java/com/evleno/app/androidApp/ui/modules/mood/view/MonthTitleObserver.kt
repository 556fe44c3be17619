/*
 * Suspends while collecting monthTitle, writing each emitted title through setMonthTitle.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.observeMonthTitle() {
    viewModel.monthTitle.collectLatest { title ->
        setMonthTitle(title)
    }
}
