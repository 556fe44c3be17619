/*
 * Serializable result band; the JSON keys fromInterval and toIntervals fill from and to, and both
 * default to zero when absent.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingResultInterval(
    val title: String,
    val text: String,
    @SerialName("fromInterval") val from: Int = 0,
    @SerialName("toIntervals") val to: Int = 0,
    val icon: String? = ""
)
