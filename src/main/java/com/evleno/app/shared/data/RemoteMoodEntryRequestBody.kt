/*
 * Serializable mood entry request body; only todaysFeeling is required, the lists and reason
 * default to empty.
 */
package com.evleno.app.shared.data

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMoodEntryRequestBody(
    val todaysFeeling: String,
    val emotions: List<String> = emptyList(),
    val areasOfLife: List<String> = emptyList(),
    val reasonForTodaysFeeling: String = ""
)
