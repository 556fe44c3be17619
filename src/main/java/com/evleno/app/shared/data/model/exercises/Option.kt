/*
 * Serializable option with an id; text defaults to null when omitted.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable

@Serializable
data class Option(
    val id: String,
    val text: String? = null,
)
