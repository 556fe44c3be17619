/*
 * Serializable request that carries a mood, where feelings, areas of life and description default
 * to empty and the app language defaults to en.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSuggestedTopicRequest(
  val mood: String,
  val feelings: List<String> = emptyList(),
  val areasOfLife: List<String> = emptyList(),
  val description: String = "",
  val appLanguage: String = "en"
)
