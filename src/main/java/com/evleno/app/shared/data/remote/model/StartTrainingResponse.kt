/*
 * Holds a single programId string, which kotlinx.serialization reads from the matching key of a
 * serialized response.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class StartTrainingResponse(val programId: String,)
