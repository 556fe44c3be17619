/*
 * Serializable model holding two non-null strings, audioUrl and language.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMeditationCreateRequest(
    val audioUrl: String,
    val language: String,
)
