/*
 * Pairs a uuid string with a feedback string in a class that kotlinx.serialization can encode.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteToolFeedbackRequest(
    val uuid: String,
    val feedback: String,
)
