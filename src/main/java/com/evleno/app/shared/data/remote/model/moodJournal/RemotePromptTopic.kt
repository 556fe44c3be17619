/*
 * Groups serialized prompt questions under one topic id.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.Serializable

@Serializable
data class RemotePromptTopic(
    val topicId: String,
    val questions: List<RemotePromptQuestion>,
)
