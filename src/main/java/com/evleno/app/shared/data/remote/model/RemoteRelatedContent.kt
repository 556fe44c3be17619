/*
 * Serializable related-content reference; decoding fails unless both id and contentType are
 * present.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteRelatedContent(
    val id: String,
    val contentType: String,
)
