/*
 * Holds a serializable module record that carries its exercises as a nested list of RemoteExercise
 * values.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, title or exercises is missing; any other absent field takes its default,
 * such as empty text or false.
 */
@Serializable
data class RemoteModule(
    val id: String,
    val title: String,
    val duration: String = "",
    val description: String = "",
    val exercises: List<RemoteExercise>,
    val createdAt: String = "",
    val updatedAt: String = "",
    val imageUrl: String = "",
    val focusTopics: List<String> = emptyList(),
    val isStandalone: Boolean = false
)
