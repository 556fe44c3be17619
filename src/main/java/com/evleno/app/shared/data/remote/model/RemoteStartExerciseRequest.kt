/*
 * Describes an exercise to start as a serializable value, where only id must be supplied.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * When decoding, absent fields fall back to their empty defaults.
 */
@Serializable
data class RemoteStartExerciseRequest(
    val id: String,
    val title: String = "",
    val type: String = "",
    val subtitle: String = "",
    val focusTopics: List<String> = emptyList(),
)
