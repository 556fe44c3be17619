/*
 * Serializable response body that carries the identifier of a program the server started.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStartProgramResponse(val programId: String)
