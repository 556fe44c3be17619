/*
 * Serializable payload holding feedback text, a completion flag and the user's input.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class CompleteExerciseRequest(
    val feedback: String,
    val completed: Boolean,
    val userInput: String,
)
