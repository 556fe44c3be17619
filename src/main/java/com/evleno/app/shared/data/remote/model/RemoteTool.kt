/*
 * Holds one tool record decoded from a remote JSON payload with kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing transcript, text or recommendation keys decode as empty strings, while imageURL is read
 * from the "mobileImageURL" key.
 */
@Serializable
data class RemoteTool(
    val id: String,
    val category: String,
    val title: String,
    val subtitle: String,
    val goal: String,
    val what: String,
    val transcript: String = "",
    val text: String = "",
    val recommendation: String = "",
    val audioURL: String,
    @SerialName("mobileImageURL") val imageURL: String,
    val primaryTags: List<String>,
    val tags: List<String>,
)
