/*
 * Wraps a single noteContent string in a kotlinx-serializable class visible only within its
 * module.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
internal data class RemoteUpdateNoteRequest(
    val noteContent: String,
)
