/*
 * Serializable value holding an id, title and subtitle for kotlinx.serialization.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteStartModuleRequest(
    val id: String,
    val title: String,
    val subtitle: String
)
