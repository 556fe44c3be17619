/*
 * Serializable record tying note text to an exercise id; both timestamps stay unparsed strings.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteExerciseNote(
    val uuid: String,
    val exerciseId: String,
    val noteContent: String,
    val createdOn: String,
    val updatedOn: String
)
