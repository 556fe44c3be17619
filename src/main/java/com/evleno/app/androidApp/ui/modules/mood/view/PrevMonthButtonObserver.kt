/*
 * Suspends while collecting showPrevMonthButton, applying each emitted value through
 * setPrevMonthButtonVisibility.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.observePrevMonthButton() {
    viewModel.showPrevMonthButton.collectLatest { visible ->
        setPrevMonthButtonVisibility(visible)
    }
}
