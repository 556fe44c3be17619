/*
 * Models an expert's absence window and bookable slots, and turns them into the first step of a
 * session rebooking flow. Slots arrive as lists of ISO strings whose first two entries are used as
 * start and end. getSelectionDays builds a day-by-day calendar from a given today string.
 * getIsExpertOnHolidays and getFirstDirectSessionRebookingStep each rebuild that calendar from the
 * same input. The rebooking step then chooses between offering slots, reporting holidays with a
 * return date, and reporting no availability.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.remote.model.RemoteExpertAvailability
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingStep
import kotlinx.serialization.Serializable

@Serializable
data class ExpertAvailability(
    val absenceEnd: String?,
    val absenceStart: String?,
    val possibleSlots: List<List<String>>
) {
    companion object {
        fun from(remoteExpertAvailability: RemoteExpertAvailability): ExpertAvailability {
            return ExpertAvailability(
                absenceEnd = remoteExpertAvailability.absenceEnd,
                absenceStart = remoteExpertAvailability.absenceStart,
                possibleSlots = remoteExpertAvailability.possibleSlots
            )
        }
    }

    fun getSelectionDays(isoDateForToday: String): List<SelectionDay> {
        val startOfTodayIso = Platform().getStartOfDayForDate(isoDateForToday)
        // Keys are the start of day of each slot's first entry, so lookups below match only when
        // addToIsoDate yields the same string format.
        val slotsByDayID = possibleSlots.groupBy {
            val timeSlot = it
            val trimmedDateTime = Platform().getStartOfDayForDate(timeSlot[0])
            trimmedDateTime
        }
        // Collects 17 weekdays starting from today; the first two are skipped afterwards
        val possibleSelectionDays = mutableListOf<SelectionDay>()
        var days = 0
        while (possibleSelectionDays.size < 17) {
            val dayDate =
                Platform().addToIsoDate(startOfTodayIso, days = days)
            // The counter advances before any continue, so skipped or weekend dates still move the
            // walk forward.
            days++
            if (dayDate.isEmpty())
                continue
            val instant = Platform().fromISOString(dayDate) ?: continue
            val isWeekend = Platform().isDateOnWeekend(instant)
            if (isWeekend)
                continue
            // Weekdays without slots get an empty list but still count toward the 17 days.
            val availableTimeSlots = slotsByDayID[dayDate]?.map {
                val timeSlot = it
                TimeSlotInterval(
                    Platform().applyLocalTimeZone(timeSlot[0]),
                    Platform().applyLocalTimeZone(timeSlot[1]),
                    1
                )
            }?: emptyList()
            possibleSelectionDays.add(
                SelectionDay(
                    dayDate = dayDate, timeSlotIntervals = availableTimeSlots
                )
            )
        }
        // When the loop finishes, 17 minus 2 leaves 15 selection days.
        return possibleSelectionDays.drop(2)
    }

    /**
     * Returns true only when at least one day has no slots, both absence bounds are non-empty, and
     * every selection day passes isDateAfter against both the absence start and the absence end.
     */
    fun getIsExpertOnHolidays(today: String): Boolean {
        val selectionDays = getSelectionDays(today)
        val hasDaysWithoutAppointments = selectionDays.any {
            it.timeSlotIntervals.isEmpty()
        }
        if (!hasDaysWithoutAppointments) return false
        if (absenceStart.isNullOrEmpty() || absenceEnd.isNullOrEmpty()) return false
        val startOfAbsence = Platform().getStartOfDayForDate(absenceStart)
        val endOfAbsence = Platform().getStartOfDayForDate(absenceEnd)
        val isExpertOnHolidays = selectionDays.all {
            val afterStart = Platform().isDateAfter(it.dayDate, startOfAbsence)
            val beforeEnd = Platform().isDateAfter(endOfAbsence, it.dayDate)
            afterStart && beforeEnd
        }
        return isExpertOnHolidays
    }

    fun getFirstDirectSessionRebookingStep(
        isoDateForToday: String,
        isSelfPaid: Boolean = false
    ): SessionBookingStep {
        val selectionDays = getSelectionDays(isoDateForToday)
        val isExpertOnHolidays = getIsExpertOnHolidays(isoDateForToday)
        val notCanceledAppointments = selectionDays.map { it.timeSlotIntervals.size }.sum()

        val sessionRebookingStep = if (notCanceledAppointments > 0) {
            // For example, 5 slots fall in 4..6 and require 2 selections, while 10 slots fall
            // under else and require 3.
            val numberOfAppointmentsSelected = when (notCanceledAppointments) {
                in 1..3 -> 1
                in 4..6 -> 2
                else -> 3
            }
            SessionBookingStep.AvailableTimeSlots(
                selectionCalendar = selectionDays,
                availableTimeSlots = notCanceledAppointments,
                minimumSelectedSlots = numberOfAppointmentsSelected
            )
        } else {
            // This branch is reached only when absenceEnd is non-empty, because
            // getIsExpertOnHolidays returns false otherwise, so the non-null assertion in
            // getNextAvailableWorkDay holds here.
            if (isExpertOnHolidays) {
                val platform = Platform()
                val expertAvailableAgainDate =
                    platform.formatIsoDate(
                        getNextAvailableWorkDay(),
                        platform.getString(SharedRes.strings.session_booking_expert_holidays_date_format)
                    )
                SessionBookingStep.ExpertOnHolidays(
                    returnDate = expertAvailableAgainDate,
                    showChangeExpert = !isSelfPaid
                )
            } else {
                SessionBookingStep.ExpertNoAvailability(
                    showChangeExpert = !isSelfPaid
                )
            }
        }
        return sessionRebookingStep
    }

    /**
     * Checks the 1 to 3 days after absenceEnd and returns the first one that parses and is not a
     * weekend. For example, an absence ending on a Friday skips Saturday and Sunday and returns
     * Monday at i = 3. Returns an empty string if absenceEnd does not parse or no day qualifies.
     */
    private fun getNextAvailableWorkDay(): String {
        var nextWeekday = ""
        val startOfFreeTime = Platform().fromISOString(dateString = absenceEnd!!)
                ?: return nextWeekday
        val startOfFreeTimeIso =
            Platform().getISOString(
                startOfFreeTime
            )

        for (i in 1..3) {
            val newDate = Platform().addToIsoDate(
                isoDateString = startOfFreeTimeIso,
                days = i
            )
            val newInstant = Platform().fromISOString(newDate)
            val isWeekend = newInstant == null || Platform().isDateOnWeekend(newInstant)
            if (!isWeekend) {
                nextWeekday = newDate
                break
            }
        }
        return nextWeekday
    }
}
