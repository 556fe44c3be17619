/*
 * Callback that collapses the activity's new-entry button through shrink().
 */
package com.evleno.app.androidApp.ui.modules.mood.view

class MonthShrinkNewEntryButton(private val mjActivity: MoodJournalActivity) : () -> Unit {

    override fun invoke() {
        mjActivity.newMoodEntryButton.shrink()
    }
}
