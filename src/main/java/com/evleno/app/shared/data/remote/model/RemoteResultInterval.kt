/*
 * Serializable result entry holding a title, text, an image URL and two integer fields.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to the defaults, but an explicit null still decodes as null.
 */
@Serializable
data class RemoteResultInterval(
    val title: String? = "",
    val text: String? = "",
    val imageUrl: String? = "",
    val fromInterval: Int? = 0,
    val toIntervals: Int? = 0
)
