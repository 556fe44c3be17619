/*
 * Serializable note record that ties text to an exercise; kotlinx.serialization needs all five
 * string fields when decoding.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class ExerciseNote(
    val uuid: String,
    val exerciseId: String,
    val noteContent: String,
    val createdOn: String,
    val updatedOn: String
)
