/*
 * Holds a kotlinx-serialized module record; keys with defaults may be missing from the JSON, and
 * entries in exercisesCompleted may be null.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStartModuleResponse(
    val id: String,
    val uuid: String,
    val title: String,
    val subtitle: String? = null,
    val dateLastUsed: String = "",
    val exercisesCompleted: List<String?>? = null,
    val feedback: String? = null,
)
