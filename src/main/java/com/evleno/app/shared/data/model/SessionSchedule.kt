/*
 * Holds one session's proposed, expert and user time-slot lists plus a status string. The
 * companion builds it from the remote model by copying each field one to one, with no conversion
 * or checks.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.RemoteSessionSchedule
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin uses property names as keys by default, so renaming a field
 * changes the serialized format.
 */
@Serializable
data class SessionSchedule(
    val sessionId: String,
    val timeSlotsProposed: List<String>,
    val timeSlotsExpert: List<String>,
    val timeSlotUser: List<String>,
    val status: String,
) {

    companion object {
        /**
         * Any mapping or validation of remote values would belong here, since this is the only
         * conversion shown.
         */
        fun fromRemote(remoteSessionSchedule: RemoteSessionSchedule): SessionSchedule {
            return SessionSchedule(
                sessionId = remoteSessionSchedule.sessionId,
                timeSlotsProposed = remoteSessionSchedule.timeSlotsProposed,
                timeSlotsExpert = remoteSessionSchedule.timeSlotsExpert,
                timeSlotUser = remoteSessionSchedule.timeSlotUser,
                status = remoteSessionSchedule.status
            )
        }
    }
}
