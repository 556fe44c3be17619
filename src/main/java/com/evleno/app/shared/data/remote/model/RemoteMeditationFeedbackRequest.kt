/*
 * Holds a uuid and a feedback string, serializable through kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMeditationFeedbackRequest(
    val uuid: String,
    val feedback: String
)
