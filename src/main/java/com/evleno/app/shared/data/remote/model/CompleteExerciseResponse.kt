/*
 * Serializable payload describing an exercise by two identifiers, title, subtitle, type and a list
 * of focus topics.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class CompleteExerciseResponse(
    val uuid: String,
    val id: String,
    val title: String,
    val subtitle: String,
    val type: String,
    val focusTopics: List<String>,
)
