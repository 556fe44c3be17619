/*
 * Serializable request body for a new session, carrying time intervals and an expert UUID that is
 * serialized under the key selectedExpert.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteNewSessionRequest(
    val timeSlotsComments: String = "",
    val timeIntervals: List<RemoteTimeInterval>,
    @SerialName("selectedExpert")
    val selectedExpertUuid: String,
    val sessionType: String = "automatic-match-mobile"
)
