/*
 * Serializable request body pairing a required list of time intervals with optional phone, comment
 * and no-match-reason strings.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Every field except timeIntervals has a default, so a caller can build this from the intervals
 * alone.
 */
@Serializable
data class RemoteNoMatchSessionRequest(
    val timeIntervals: List<RemoteTimeInterval>,
    val phoneNumber: String = "",
    val timeSlotsComments: String = "",
    val sessionType: String = "automatic-no-match-mobile",
    val reasonForNoMatch: String = ""
)
