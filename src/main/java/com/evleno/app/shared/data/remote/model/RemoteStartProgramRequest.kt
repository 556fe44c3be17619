/*
 * Serializable payload with two required strings, a program id and a consent value.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStartProgramRequest(
    val programId: String,
    val healthDataConsentOn: String,
)
