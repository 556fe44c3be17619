/*
 * Holds a single programId string like StartTrainingResponse, but only code in the same module can
 * use it.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateTrainingResponse(val programId: String,)
