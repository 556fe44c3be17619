/*
 * Serializable answer choice; when decoded, a missing text or value falls back to an empty string
 * or zero.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteChoice(
    val choiceId: String,
    val choiceText: String? = "",
    val choiceValue: Int? = 0,
)
