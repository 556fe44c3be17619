/*
 * Serializable request model whose program id and health-data consent fields are both required,
 * with no defaults.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class StartTrainingRequest(val programId: String, val healthDataConsentOn: String)
