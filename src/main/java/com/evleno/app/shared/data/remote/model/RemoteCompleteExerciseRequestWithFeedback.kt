/*
 * Serializable request body that carries one free-text feedback string.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCompleteExerciseRequestWithFeedback(
    val feedback: String
)
