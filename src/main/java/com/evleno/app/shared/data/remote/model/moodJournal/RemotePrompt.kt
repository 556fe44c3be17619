/*
 * Serializable remote prompt settings with optional v1 and v2 prompt sets.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON key "promptsFeatureVersion" maps to featureVersion, and either prompt set may be null.
 */
@Serializable
data class RemotePrompt(
    @SerialName("promptsFeatureVersion")
    val featureVersion: Int,
    val v1Prompts: RemoteV1Prompts?,
    val v2Prompts: RemoteV2Prompts?
)
