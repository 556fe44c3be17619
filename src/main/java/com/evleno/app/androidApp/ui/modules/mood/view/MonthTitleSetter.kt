/*
 * Writes the given month title into monthTitleTextView.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

internal fun MoodJournalActivity.setMonthTitle(title: String) {
    monthTitleTextView.text = title
}
