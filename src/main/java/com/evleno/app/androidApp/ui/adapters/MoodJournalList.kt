/*
 * One element of the journal list: either a date header string or a mood entry.
 */
package com.evleno.app.androidApp.ui.adapters

import com.evleno.app.shared.data.model.MoodEntry

sealed class MoodJournalList {
    data class Header(val date: String) : MoodJournalList()
    data class Entry(val moodEntry: MoodEntry) : MoodJournalList()
}
