/*
 * Request body sent to create a note for an exercise, serialized with kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCreateNoteRequest(
    val exerciseId: String,
    val noteContent: String,
)
