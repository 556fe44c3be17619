/*
 * Serializable wrapper around a single non-null focus string.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteFocus(
    val focus: String,
)
