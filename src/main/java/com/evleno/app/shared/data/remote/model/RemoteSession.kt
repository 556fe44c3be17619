/*
 * Serializable session record decoded from remote data, with the JSON key "therapist" filling
 * expert.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the defaults, so a missing startTime becomes an empty string, not null.
 */
@Serializable
data class RemoteSession(
    val id: String,
    @SerialName("therapist") val expert: RemoteExpert?,
    val userUuid: String,
    val expertUuid: String?,
    val startTime: String? = "",
    val status: String,
    val schedule: List<String> = emptyList(),
    val expertMessage: String? = null,
    val wherebyRoomUrl: String? = null
)
