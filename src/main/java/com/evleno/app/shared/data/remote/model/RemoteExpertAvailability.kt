/*
 * Serializable expert availability: nullable absence start and end strings, and possible slots as
 * nested lists of strings.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteExpertAvailability(
    val absenceEnd: String?,
    val absenceStart: String?,
    val possibleSlots: List<List<String>>,
)
