/*
 * Serializable request body for a next session, listing the selected slots as strings, with
 * version defaulting to 2.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteNextSessionRequest(
    val selectedSlots: List<String>,
    val phoneNumber: String = "",
    val timeSlotsComments: String = "",
    val sessionType: String,
    val version: Int = 2
) {
    companion object {
        /**
         * Each constant's value is the string to put in the plain-string sessionType field.
         */
        enum class SessionType(val value: String) {
            NEXT_SESSION("next-session-mobile"),
            EMPTY_SESSION("empty-session-mobile-v2")
        }
    }
}
