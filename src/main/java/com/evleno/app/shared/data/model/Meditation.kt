/*
 * Immutable value pairing a meditation's audio URL, identifier and completion flag.
 */
package com.evleno.app.shared.data.model

data class Meditation(
    val audioUrl: String,
    val uuid: String,
    val completed: Boolean
)
