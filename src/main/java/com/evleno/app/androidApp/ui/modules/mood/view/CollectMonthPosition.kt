/*
 * Follows the view model's month position, moving the pager only when its current index differs.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

internal suspend fun MoodJournalActivity.collectMonthPosition() {
    viewModel.monthPosition.collect {
        if (moodsMonthViewPager.currentItem != it) {
            moodsMonthViewPager.currentItem = it
        }
    }
}
