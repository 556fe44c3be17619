/*
 * Checks two adapter rules without opening any screen: MoodEmotionsAndAreasAdapter keeps at most
 * three emotions selected, and MoodJournalCalendarAdapter lays a month out as weekday headers,
 * blank cells before the first day, then one cell per day.
 */
package com.evleno.app.androidApp.ui.modules.mood

import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodEmotionsAndAreasAdapter
import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalCalendarAdapter
import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the mood journal jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class MoodJournalRulesTest {

    @Test
    fun noMoreThanThreeEmotionsAreKeptSelected() {
        val emotions = Emotion.getAllFor(Mood.BAD).map { it.key }
        val adapter = MoodEmotionsAndAreasAdapter()
        adapter.updateChoices(Mood.BAD, emotions.map { it to it }, emotions.take(3))
        // Asking for four right after three leaves exactly the first three, so the fourth choice
        // is dropped.
        adapter.updateChoices(Mood.BAD, emotions.map { it to it }, emotions.take(4))
        assertEquals(emotions.take(3), adapter.getSelectedChoiceValues())
    }

    /** February 2024 starts on a Thursday: seven weekday headers, three blanks (Mon–Wed), then 29 days. */
    @Test
    fun theMonthGridPutsTheFirstDayUnderItsWeekday() {
        val iso = "2024-02-01T00:00:00Z"
        val adapter = MoodJournalCalendarAdapter(MJCalendar.Month(iso, MJCalendar.generateListOfEmptyWeeksAndDays(iso))) { _, _ -> }
        // 39 cells: positions 0–6 are headers, 7–9 are blanks and 10–38 are days.
        assertEquals(7 + 3 + 29, adapter.itemCount)
        // Each assertion tests one boundary or one run: headers differ from blanks (6 vs 7),
        // blanks share a type (7 vs 9), blanks differ from days (9 vs 10), and the first and last
        // days share a type (10 vs 38).
        assertNotEquals(adapter.getItemViewType(6), adapter.getItemViewType(7))
        assertEquals(adapter.getItemViewType(7), adapter.getItemViewType(9))
        assertNotEquals(adapter.getItemViewType(9), adapter.getItemViewType(10))
        assertEquals(adapter.getItemViewType(10), adapter.getItemViewType(38))
    }
}
