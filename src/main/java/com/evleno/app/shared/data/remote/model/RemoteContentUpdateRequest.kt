/*
 * Request body for a program and module; decoding accepts a body without the exercises key, which
 * becomes an empty list.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteContentUpdateRequest(
    val programId: String,
    val moduleId: String,
    val exercises: List<ExerciseInput> = emptyList(),
)
