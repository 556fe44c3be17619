/*
 * Holds a module update response decoded with kotlinx.serialization; decoding fails without id and
 * uuid, while other absent fields become empty.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * The defaults only cover missing keys: an explicit JSON null still fails, because every property
 * is non-nullable.
 */
@Serializable
data class RemoteModuleUpdateResponse(
    val id: String,
    val uuid: String,
    val title: String = "",
    val subtitle: String = "",
    val completedOn: String = "",
    val exercisesCompleted: List<String> = emptyList(),
    val feedback: String = "",
    val dateLastUsed: String = "",
)
