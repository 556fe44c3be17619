/*
 * Kotlinx serialization model of an expert read from remote data; the "userUuid" key fills id, and
 * absent text keys decode as empty strings.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * languages has no default, so a payload without that key fails to decode; a missing active key
 * becomes true.
 */
@Serializable
data class RemoteExpert(
    @SerialName("userUuid") val id: String,
    val firstName: String = "",
    val lastName: String = "",
    val pictureUrl: String = "",
    val languages: List<String>,
    val expertIntroduction: String = "",
    val experience: String = "",
    val description: String = "",
    val motivation: String = "",
    val importantTopics: String = "",
    val active: Boolean = true
)
