/*
 * Holds one remote step as decoded by kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Only type lacks a default, so input without it fails to decode; missing optional fields become
 * empty, not null.
 */
@Serializable
data class RemoteStep(
    val id: String = "",
    val type: String,
    val title: String? = "",
    val subtitle: String? = "",
    val textOrTranscript: String? = "",
    val placeholder: String? = "",
    val choices: List<RemoteChoice>? = emptyList()
)
