/*
 * Holds the time intervals, phone number and time comment as one immutable value; createBlank
 * gives an all-empty starting state.
 */
package com.evleno.app.shared.data.model

data class SessionNext(
    val timeIntervals: List<TimeSlotInterval>,
    val phoneNumber: String,
    val additionalTimeSelectionComment: String
) {
    companion object {
        fun createBlank(): SessionNext {
            return SessionNext(
                timeIntervals = emptyList(),
                phoneNumber = "",
                additionalTimeSelectionComment = ""
            )
        }
    }
}
