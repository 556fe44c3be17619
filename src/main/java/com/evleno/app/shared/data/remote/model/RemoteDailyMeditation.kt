/*
 * Serializable daily meditation model; when uuid or feedback are missing from decoded input, they
 * fall back to empty strings.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteDailyMeditation(
    val id: String,
    val uuid: String = "",
    val feedback: String = "",
)
