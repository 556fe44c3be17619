/*
 * Pairs a chosen time slot with its session ID, and createBlank returns both fields empty.
 */
package com.evleno.app.shared.data.model

data class SessionTimeSlotPick(
    val timeSlotPicked: String,
    val sessionId: String
) {
    companion object {
        fun createBlank(): SessionTimeSlotPick {
            return SessionTimeSlotPick("","")
        }
    }
}
