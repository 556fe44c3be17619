/*
 * Callback that calls the activity's switchEntriesDisplayGrouping with no arguments.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

class MonthSwitchGrouping(private val mjActivity: MoodJournalActivity) : () -> Unit {

    override fun invoke() {
        mjActivity.switchEntriesDisplayGrouping()
    }
}
