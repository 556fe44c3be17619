/*
 * Builds the bookable weekdays, each with time slots from TimeSlotInterval.slotPatterns sorted by
 * start time. getNext2Weeks walks day offsets from the start of the given day. It skips dates that
 * come back null or empty and skips dates that parse as weekends. It then drops the first two
 * remaining days and keeps at most ten.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import kotlinx.serialization.Serializable

@Serializable
data class SelectionDay(
    val dayDate: String, // ISO Date
    val timeSlotIntervals: List<TimeSlotInterval>
) {
    companion object {
        /**
         * Lets Java callers omit the date, which then defaults to today's ISO date-time from
         * Platform.
         */
        @JvmOverloads
        fun getNext2Weeks(isoDateForToday: String = Platform().getISOStringDateTimeForToday()): List<SelectionDay> {
            val today = Platform().getStartOfDayForDate(isoDateForToday)

            // Offsets 0..17 cover 18 days. Starting on a Monday, that gives 14 weekdays; dropping
            // two leaves 12, which the cap trims to 10.
            return (0..17).mapNotNull { i ->
                Platform().addToIsoDate(today, days = i)
                    ?.takeIf { it.isNotEmpty() }
                    ?.takeIf {
                        val date = Platform().fromISOString(it)
                        if (date != null) {
                            !Platform().isDateOnWeekend(date)
                        } else {
                            true // don't know if it is a weekend or not, do not filter
                        }
                    } // filter out weekends
                    ?.let { selectDate ->
                        val slots = TimeSlotInterval.slotPatterns.map { pattern ->
                            val appointmentIso = Platform().addToIsoDate(selectDate, hours = pattern.startHour)
                            // Each slot starts at the selected day's start plus pattern.startHour
                            // hours.
                            TimeSlotInterval.create(appointmentIso, pattern.hourInterval)
                        }
                        SelectionDay(
                            dayDate = selectDate,
                            timeSlotIntervals = slots.sortedBy { it.startTime }
                        )
                    }
            }
                .drop(2) // remove first two days
                // do not take more than 10 days selectionable
                .let {
                    if (it.size > 10) {
                        it.take(10)
                    } else it
                }
        }
    }
}
