/*
 * Serializable request body carrying a single completion flag that defaults to true.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteModuleCompleteModuleRequest(
    val completed: Boolean = true
)
