/*
 * Serializable id with its last-used date, kept as an unparsed string.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteExerciseProgress(
    val id: String,
    val dateLastUsed: String
)
