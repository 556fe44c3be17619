/*
 * Serializable request model where only id is required; title, type, subtitle and focus topics
 * default to empty.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class StartExerciseRequest(
    val id: String,
    val title: String = "",
    val type: String = "",
    val subtitle: String = "",
    val focusTopics: List<String> = emptyList(),
)
