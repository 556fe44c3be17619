/*
 * Serializable schedule record: a session id, proposed, expert and user time-slot string lists,
 * and a status string.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSessionSchedule(
    val sessionId: String,
    val timeSlotsProposed: List<String>,
    val timeSlotsExpert: List<String>,
    val timeSlotUser: List<String>,
    val status: String
)
