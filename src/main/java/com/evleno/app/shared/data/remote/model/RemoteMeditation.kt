/*
 * Serializable meditation record; decoding needs only audioUrl, and missing fields fall back to
 * empty strings or false.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteMeditation(
    val uuid: String = "",
    val audioUrl: String,
    val completed: Boolean = false,
    val feedback: String = ""
)
