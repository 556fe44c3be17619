/*
 * Serializable request body pairing two required feedback strings with a completion flag that
 * defaults to true.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteModuleCompleteModuleRequestWithFeedback(
    val feedback: String,
    val feedbackText: String,
    val completed: Boolean = true
)
