/*
 * Builds a mood journal calendar of months, weeks and days, each keyed by an ISO date string and
 * holding MoodEntry lists. generatePopulatedList groups a flat entry list by start of month, week
 * and day through Platform. The empty-skeleton builders walk back from the current month toward
 * the month of the earliest entry. The copy...WithEvents methods then lay populated items over a
 * skeleton by matching dateIsoString at month, week or day level, returning new copies each time.
 */
package com.evleno.app.shared.data.model.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * isDummy is true only for the placeholder calendar made by createDummy; every other factory
 * leaves it false.
 */
data class MJCalendar(
    val isDummy: Boolean = false,
    val months: List<Month>
) {
    data class Month(val dateIsoString: String, val weeks: List<Week>, val isCurrent: Boolean = false) {
        /**
         * Computed once in the constructor, so a copy() with new weeks gets a fresh flattened
         * list.
         */
        val days = weeks.flatMap { it.days }
        companion object {
            fun createDummy(): Month {
                // The dummy month is keyed to the start of the current month and holds four dummy
                // weeks.
                val currentMonth = Platform().getStartOfMonthFor(Platform().getISOStringDateForNow())
                return Month(currentMonth, Week.createDummyList())
            }
        }

        /**
         * Each incoming week is matched by dateIsoString and merged at day level rather than
         * swapped whole. Incoming weeks with no match are dropped, and this month's week order is
         * kept.
         */
        fun copyWeeksWithEvents(monthWithEvents: Month): Month {
            val newWeeks: MutableList<Week> = weeks.toMutableList()
            monthWithEvents.weeks.forEach { week ->
                val index = newWeeks.indexOfFirst {
                    it.dateIsoString == week.dateIsoString
                }
                if (index > -1)
                    newWeeks[index] = newWeeks[index].copyDaysWithEvents(week)
            }

            return copy(weeks = newWeeks)
        }

    }

    data class Week(val dateIsoString: String, val days: List<Day>) {
        companion object {
            fun createDummyList(): List<Week> {
                // Four weeks of seven dummy days, each week stamped with the current instant
                // rather than a start of week.
                return (0..3).map {
                    Week(
                        Platform().getISOStringDateForNow(),
                        (0..6).map { Day.createDummy() })
                }
            }
        }

        /**
         * A matched day is replaced whole, so any entries the existing day held are lost rather
         * than combined.
         */
        fun copyDaysWithEvents(weekWithEvents: Week): Week {
            val newDays: MutableList<Day> = days.toMutableList()
            weekWithEvents.days.forEach { day ->
                val index = newDays.indexOfFirst {
                    it.dateIsoString == day.dateIsoString
                }
                if (index > -1)
                    newDays[index] = day
            }

            return copy(days = newDays)
        }
    }

    data class Day(val dateIsoString: String, val entries: List<MoodEntry>) {
        companion object {
            fun createDummyList(): List<Day> {
                return listOf(createDummy(), createDummy())
            }

            /**
             * A dummy day dated now with two dummy entries.
             */
            fun createDummy(): Day {
                return Day(Platform().getISOStringDateForNow(),
                    (1..2).map {
                        MoodEntry.createDummy()
                    })
            }
        }

        /**
         * Re-evaluated on every read, formatting the date with a localized pattern string.
         */
        val dateForCalendar: String
            get() {
                return Platform().formatIsoDate(dateIsoString,
                    Platform().getString(SharedRes.strings.mood_journal_day_format))
            }

        val dateForList: String
            get() {
                return Platform().formatIsoDate(dateIsoString,
                    Platform().getString(SharedRes.strings.mood_journal_day_format_list))
            }

    }

    companion object {
        fun createDummy(): MJCalendar {
            return MJCalendar(true, listOf(Month.createDummy()))
        }

        /**
         * Months from the skeleton that match a populated month are replaced outright; the others
         * keep an empty week list.
         */
        fun createCalendarWithEmptyMonths(moodEntryList: List<MoodEntry>): MJCalendar {
            return generateListOfEmptyMonths(moodEntryList).copyMonthsWithEvents(
                generatePopulatedList(
                    moodEntryList
                )
            )
        }

        /**
         * Unlike createCalendarWithEmptyMonths, every day of every skeleton month exists, and only
         * matching days receive entries.
         */
        fun createCalendarWithEmptyDays(moodEntryList: List<MoodEntry>): MJCalendar {
            return generateCalendarOfEmptyMonthsAndDays(moodEntryList).copyDaysWithEvents(
                generatePopulatedList(moodEntryList)
            )
        }

        /**
         * Example: three entries, two on one day and one on another day of the same week, give one
         * Month holding one Week holding two Days. Every level is sorted newest first by comparing
         * the ISO strings themselves.
         */
        fun generatePopulatedList(moodEntryList: List<MoodEntry>): MJCalendar {
            // Empty input gives a calendar with no months, and isDummy is false.
            if (moodEntryList.isEmpty())
                return MJCalendar(months = emptyList())

            val months = moodEntryList.groupBy {
                    Platform().getStartOfMonthFor(it.createdOn)
                }.map { month ->
                    val weeks = month.value
                        .groupBy { item ->
                            Platform().getStartOfWeekFor(item.createdOn)
                        }
                        .map { week ->
                            val days = week.value.groupBy { item ->
                                Platform().getStartOfDayForDate(item.createdOn)
                            }.map { day ->
                                Day(day.key,
                                    day.value.sortedByDescending { it.createdOn })
                            }
                                .sortedByDescending { it.dateIsoString }
                            Week(week.key, days)
                        }
                        .sortedByDescending { it.dateIsoString }
                    // Marks the month whose key equals the start of the current month.
                    val isCurrentMonth =
                        with(Platform()) { getStartOfMonthFor(getISOStringDateForNow()) == month.key }
                    Month(month.key, weeks, isCurrentMonth)
                }.sortedByDescending { it.dateIsoString }
            return MJCalendar(months = months)
        }

        fun generateListOfEmptyMonths(moodEntryList: List<MoodEntry>): MJCalendar {
            val currentMonth = Platform().getStartOfMonthFor(Platform().getISOStringDateForNow())
            // The earliest entry is found by parsed date, not by string; with no entries the
            // current month stands in.
            val firstEventMonth =
                moodEntryList.sortedBy {
                    Platform().fromISOString(it.createdOn)
                }
                    .firstOrNull()?.createdOn?.let {
                        Platform().getStartOfMonthFor(it)
                    } ?: currentMonth

            val months: MutableList<Month> = mutableListOf()
            var isoStringDate = currentMonth

            // Steps back one month per pass with addToIsoDate(..., -1), so the list runs newest
            // first.
            while (Platform().isDateAfter(isoStringDate, firstEventMonth)) {
                months.add(Month(isoStringDate, emptyList(), currentMonth == isoStringDate))
                isoStringDate = Platform().addToIsoDate(isoStringDate, -1)
            }

            return MJCalendar(months = months)
        }

        fun generateCalendarOfEmptyMonthsAndDays(moodEntryList: List<MoodEntry>): MJCalendar {
            val currentMonth = Platform().getStartOfMonthFor(Platform().getISOStringDateForNow())
            val firstEventMonth =
                moodEntryList.sortedBy {
                    Platform().fromISOString(it.createdOn)
                }
                    .firstOrNull()?.createdOn?.let {
                        Platform().getStartOfMonthFor(it)
                    } ?: currentMonth

            val months: MutableList<Month> = mutableListOf()
            var isoStringDate = currentMonth

            while (Platform().isDateAfter(isoStringDate, firstEventMonth)) {
                months.add(
                    Month(
                        isoStringDate,
                        generateListOfEmptyWeeksAndDays(isoStringDate),
                        currentMonth == isoStringDate
                    )
                )
                isoStringDate = Platform().addToIsoDate(isoStringDate, -1)
            }
            // Reversed so the oldest month comes first, unlike generateListOfEmptyMonths, which
            // stays newest first.
            return MJCalendar(months = months.reversed())
        }

        /**
         * Creates one Day per date from the month start up to before the next month, then groups
         * the days by start of week. A week that spans a month boundary holds only this month's
         * days, and its key may fall in the previous month.
         */
        fun generateListOfEmptyWeeksAndDays(monthIsoString: String): List<Week> {
            val nextMonth = Platform().addToIsoDate(monthIsoString, 1)
            val days: MutableList<Day> = mutableListOf()
            var isoStringDate = monthIsoString
            while (Platform().isDateBefore(isoStringDate, nextMonth)) {
                days.add(Day(isoStringDate, emptyList<MoodEntry>()))
                // The third argument advances the date by one day per pass.
                isoStringDate = Platform().addToIsoDate(isoStringDate, 0, 1)
            }
            // groupBy keeps first-seen key order, so the weeks come out oldest first.
            return days.groupBy {
                Platform().getStartOfWeekFor(it.dateIsoString)
            }.map { week ->
                Week(week.key, week.value.sortedBy { Platform().fromISOString(it.dateIsoString)
                })
            }
        }
    }

    /**
     * Also true when there are no months, since all() on an empty list is true.
     */
    fun isEmpty(): Boolean {
        return months.all { month -> month.days.all { day -> day.entries.isEmpty() } }
    }

    /**
     * A matched month is replaced whole, with no merge at week or day level. Incoming months with
     * no match are ignored.
     */
    fun copyMonthsWithEvents(calendarWithEvents: MJCalendar): MJCalendar {
        val newCalendarMonths: MutableList<Month> = months.toMutableList()
        calendarWithEvents.months.forEach { calendarWithEventsMonth ->
            val index = newCalendarMonths.indexOfFirst {
                it.dateIsoString == calendarWithEventsMonth.dateIsoString
            }
            if (index > -1)
                newCalendarMonths[index] = calendarWithEventsMonth
        }

        val returnCal = copy(months = newCalendarMonths)
        return returnCal
    }

    /**
     * Matched months are merged through Month.copyWeeksWithEvents, so only days whose dates exist
     * in the skeleton take entries.
     */
    fun copyDaysWithEvents(calendarWithEvents: MJCalendar): MJCalendar {
        val newCalendarMonths: MutableList<Month> = months.toMutableList()
        calendarWithEvents.months.forEach { calendarWithEventsMonth ->
            val index = newCalendarMonths.indexOfFirst {
                it.dateIsoString == calendarWithEventsMonth.dateIsoString
            }
            if (index > -1)
                newCalendarMonths[index] =
                    newCalendarMonths[index].copyWeeksWithEvents(calendarWithEventsMonth)
        }

        return copy(months = newCalendarMonths)
    }
}
