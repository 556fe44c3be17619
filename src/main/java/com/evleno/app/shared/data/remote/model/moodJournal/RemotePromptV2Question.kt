/*
 * Serializable question and follow-up pair, where the follow-up is read from and written to the
 * JSON key follow_up.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemotePromptV2Question(
  val question: String,
  @SerialName("follow_up") val followUp: String
)
