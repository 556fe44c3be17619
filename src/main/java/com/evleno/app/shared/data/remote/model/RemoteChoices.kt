/*
 * Serializable group of choices for one question ID; both fields have no defaults, so decoding
 * needs them present.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteChoices(
    val questionId: String,
    val choices: List<RemoteChoice>,
)
