/*
 * Holds what is gathered to book a session with a new expert: the chosen reasons, comments,
 * preferred time intervals and the selected expert.
 */
package com.evleno.app.shared.data.model

data class SessionNew(
    val reasonForNewExpert: List<String>,
    val reasonForNewExpertComment: String,
    val timeSlotsComments: String,
    val timeIntervals: List<TimeSlotInterval>,
    val selectedExpert: Expert?
) {
    companion object {
        /**
         * Starts with every list and text empty and no expert chosen.
         */
        fun createBlank(): SessionNew {
            return SessionNew(
                reasonForNewExpert = emptyList(),
                reasonForNewExpertComment = "",
                timeSlotsComments = "",
                timeIntervals = emptyList(),
                selectedExpert = null
            )
        }
    }
}
