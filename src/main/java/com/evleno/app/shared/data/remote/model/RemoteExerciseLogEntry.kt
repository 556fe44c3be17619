package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

// Remote representation of a single exercise log entry.
@Serializable
data class RemoteExerciseLogEntry(
    val answers: Map<String, String>,
    val updatedOn: String
)
