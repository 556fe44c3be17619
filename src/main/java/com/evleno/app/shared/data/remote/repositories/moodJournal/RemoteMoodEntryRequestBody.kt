package com.evleno.app.shared.data.remote.repositories.moodJournal

import com.evleno.app.shared.data.remote.model.moodJournal.RemoteV2Prompts
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Create MoodEntry request body that our backend expects
 */
@Suppress("unused")
@Serializable
data class RemoteMoodEntryRequestBody(
    val todaysFeeling: String,
    val emotions: List<String> = emptyList<String>(),
    val areasOfLife: List<String> = emptyList<String>(),
    // Always sent, so an update with cleared details clears them on the server.
    @OptIn(ExperimentalSerializationApi::class)
    @EncodeDefault val reasonForTodaysFeeling: String = "",
    val askedAI: Boolean = false,
    val remoteGeneratedAIQuestions: RemoteV2Prompts? = null,
)
