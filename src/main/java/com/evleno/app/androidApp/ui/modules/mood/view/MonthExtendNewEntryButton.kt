/*
 * Callback that expands the activity's new-entry button through extend().
 */
package com.evleno.app.androidApp.ui.modules.mood.view

class MonthExtendNewEntryButton(private val mjActivity: MoodJournalActivity) : () -> Unit {

    override fun invoke() {
        mjActivity.newMoodEntryButton.extend()
    }
}
