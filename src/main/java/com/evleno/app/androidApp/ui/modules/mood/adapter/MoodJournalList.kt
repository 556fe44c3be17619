/*
 * Flattens calendar days into a list with the newest day first. Each day that has entries becomes
 * a Header with its ISO date, followed by one Entry per mood entry in the day's own order. Days
 * without entries are dropped, and under the descending sort, days whose dates parse to null come
 * last.
 */
package com.evleno.app.androidApp.ui.modules.mood.adapter

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry

sealed class MoodJournalList {


    data class Header(val date: String) : MoodJournalList()
    data class Entry( val moodEntry: MoodEntry) : MoodJournalList()

    companion object {
        fun from(days: List<MJCalendar.Day>): List<MoodJournalList> {
            return days.sortedByDescending { Platform().fromISOString(it.dateIsoString)}
                .filter { it.entries.isNotEmpty() }
                .flatMap { day -> listOf(Header(day.dateIsoString)) + day.entries.map { Entry(it) } }
        }
    }
}
