/*
 * Switches the journal between list and calendar modes on each showAsList emission. It refreshes
 * the matching adapter from cached data, toggles the calendar views and the list group, and swaps
 * the toggle button icon.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View
import com.evleno.app.androidApp.R

internal suspend fun MoodJournalActivity.collectShowAsList() {
    viewModel.showAsList.collect { isShowingAsList ->
        if (isShowingAsList) {
            // Suspends until the pending list build finishes, and does nothing when no build has
            // started yet.
            moodJournalList?.let { moodJournalAdapter.updateMoodList(it.await()) }
        } else {
            moodJournalCalendar?.let { moodJournalMonthAdapter.updateData(it) }
        }
        calendarNavigationLayout.visibility = if (isShowingAsList) View.GONE else View.VISIBLE
        moodsMonthViewPager.visibility = if (isShowingAsList) View.GONE else View.VISIBLE
        entriesAsListGroup.visibility = if (isShowingAsList) View.VISIBLE else View.GONE

        buttonChangeView.setImageResource(
            if (isShowingAsList) {
                R.drawable.icon_mj_calendar
            } else {
                R.drawable.icon_mj_list
            }
        )
    }
}
