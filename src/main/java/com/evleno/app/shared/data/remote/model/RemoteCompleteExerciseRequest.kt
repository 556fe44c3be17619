/*
 * Serializable request body carrying an exercise's completion flag, the user's input and optional
 * multi-step answers.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCompleteExerciseRequest(
    val completed: Boolean,
    val userInput: String,
    val answersMultiStep: Map<String, String>? = mapOf("" to "")
)
