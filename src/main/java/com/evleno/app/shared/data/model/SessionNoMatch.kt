/*
 * Holds time intervals, phone number, time comment and special details as one immutable value;
 * createBlank gives the empty starting state, and edits go through copy.
 */
package com.evleno.app.shared.data.model

data class SessionNoMatch(
    val timeIntervals: List<TimeSlotInterval>,
    val phoneNumber: String,
    val additionalTimeSelectionComment: String,
    val specialDetails: String
) {
    companion object {
        fun createBlank(): SessionNoMatch {
            return SessionNoMatch(
                timeIntervals = emptyList(),
                phoneNumber = "",
                additionalTimeSelectionComment = "",
                specialDetails = "",
            )
        }
    }
}
