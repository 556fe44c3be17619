/*
 * Turns an expert's availability into bookable days. getDays walks forward from today's start of
 * day, keeps weekdays only, skips the first two, and attaches that day's slots as one-hour
 * intervals in local time. getIsExpertOnHolidays is true only when those days hold no intervals
 * and the absence spans the whole range. Each date step creates a new Platform instance.
 */
package com.evleno.app.shared.utils

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.ExpertAvailability
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.TimeSlotInterval

object SessionBookingUtils {

    internal fun getDays(
        expertAvailability: ExpertAvailability,
        isoDateForToday: String
    ): List<SelectionDay> {
        val today = Platform().getStartOfDayForDate(isoDateForToday)
        val groupedSlotsByDate =
            expertAvailability.possibleSlots.groupBy { Platform().getStartOfDayForDate(it[0]) }
        val value = buildList {
            var dayIndex = 0
            // Counts weekdays only; the first two weekdays are skipped
            var weekdayCount = 0
            // Stops after 17 counted weekdays, the first two skipped, so 15 days are added; from a
            // Thursday, Thursday and Friday are skipped and three Monday-to-Friday weeks follow.
            while (weekdayCount < 17) {
                val dayAsIso = Platform().addToIsoDate(today, days = dayIndex)
                dayIndex++
                if (dayAsIso.isEmpty()) {
                    continue
                }

                val day = Platform().fromISOString(dateString = dayAsIso)
                    ?.takeIf { date -> !Platform().isDateOnWeekend(date) } ?: continue

                if (weekdayCount < 2) {
                    weekdayCount++
                    continue
                }
                weekdayCount++

                add(SelectionDay(dayDate = dayAsIso, timeSlotIntervals = groupedSlotsByDate[dayAsIso]
                    ?.map {
                        TimeSlotInterval(
                            Platform().applyLocalTimeZone(it[0]),
                            Platform().applyLocalTimeZone(it[1]),
                            hourInterval = 1
                        )
                    } ?: emptyList()))
            }
        }

        return value
    }

    /**
     * The expert is considered to be on holidays when the given days offer
     * no time slots and an absence starts before the first day and ends
     * after the last day.
     */
    private fun getIsExpertOnHolidays(
        days: List<SelectionDay>,
        expertAvailability: ExpertAvailability
    ): Boolean {
        val timeSlotIntervals =
            days.fold(mutableListOf<TimeSlotInterval>()) { acc, selectionDay ->
                return@fold acc.apply {
                    addAll(selectionDay.timeSlotIntervals)
                }
            }

        return buildList {
            // All three checks must hold; a missing absence date counts as false.
            add(timeSlotIntervals.isEmpty())

            expertAvailability.run {
                add(
                    absenceStart?.let {
                        Platform().isDateAfter(
                            days.first().dayDate,
                            Platform().getStartOfDayForDate(it)
                        )
                    } ?: false
                )


                add(
                    absenceEnd?.let {
                        Platform().isDateAfter(
                            Platform().getStartOfDayForDate(it),
                            days.last().dayDate
                        )
                    } ?: false
                )
            }
        }.all { it }
    }


}
