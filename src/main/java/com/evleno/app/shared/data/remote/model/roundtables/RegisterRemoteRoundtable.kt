/*
 * Carries a roundtable's id, title and event as a kotlinx-serializable model.
 */
package com.evleno.app.shared.data.remote.model.roundtables

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is missing.
 */
@Serializable
data class RegisterRemoteRoundtable(
    val event: RemoteRoundtableEvent,
    val id: String,
    val title: String
)
