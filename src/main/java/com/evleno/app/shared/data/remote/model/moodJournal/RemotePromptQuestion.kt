/*
 * Serialized prompt question with four text fields; its follow_up key nests another question and
 * defaults to null when absent.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemotePromptQuestion(
    val id: String,
    val en: String,
    val de: String,
    val es: String,
    val fr: String,
    @SerialName("follow_up")
    val followUp: RemotePromptQuestion? = null,
)
