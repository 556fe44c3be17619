/*
 * Serializable record holding a rating and free-text feedback for one module of a program.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteProgramModuleFeedbackRequest(
    val programId: String,
    val moduleId: String,
    val feedbackRating: String,
    val feedbackText: String,
)
