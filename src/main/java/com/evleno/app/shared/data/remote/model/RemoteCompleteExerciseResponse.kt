/*
 * Describes one exercise for kotlinx.serialization to decode; no field has a default, so a missing
 * key makes decoding fail.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCompleteExerciseResponse(
    val uuid: String,
    val id: String,
    val title: String,
    val subtitle: String,
    val type: String,
    val focusTopics: List<String>,
)
