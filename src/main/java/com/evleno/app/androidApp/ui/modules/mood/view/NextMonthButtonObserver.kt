/*
 * Suspends while collecting showNextMonthButton, applying each emitted value through
 * setNextMonthButtonVisibility.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.observeNextMonthButton() {
    viewModel.showNextMonthButton.collectLatest { visible ->
        setNextMonthButtonVisibility(visible)
    }
}
