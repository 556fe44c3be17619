/*
 * Serializable model holding topic id strings under the key "topics".
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteV1Prompts(
    @SerialName("topics")
    val topicIds: List<String>
)
