/*
 * Kotlinx-serializable record of one module's progress: identifiers, last-used date text and
 * completed exercise ids.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Because exercisesCompleted has a default, input that omits that field still decodes, with an
 * empty list.
 */
@Serializable
data class RemoteModuleProgress(
    val id: String,
    val uuid: String,
    val dateLastUsed: String,
    val exercisesCompleted: List<String> = emptyList()
)
