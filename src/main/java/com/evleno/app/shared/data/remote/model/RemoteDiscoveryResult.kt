/*
 * Models one discovery result decoded by kotlinx.serialization; any field left out of the input
 * takes its default, which is null or an empty list.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * The priority and the three match counts stay null unless the input supplies them.
 */
@Serializable
data class RemoteDiscoveryResult(
    val id: String,
    val title: String,
    val subtitle: String? = null,
    val imageURL: String,
    val contentType: String,
    val type: String?= null,
    val focusTopics: ArrayList<String> = arrayListOf(),
    val priority: Int? = null,
    val searchTags: ArrayList<String> = arrayListOf(),
    val titleMatches: Int? = null,
    val subtitleMatches: Int? = null,
    val focusTopicMatches: Int? = null
)
