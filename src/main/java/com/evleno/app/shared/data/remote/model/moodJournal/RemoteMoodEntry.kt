/*
 * Serializable shape of one remote mood-journal entry.
 */
package com.evleno.app.shared.data.remote.model.moodJournal

import kotlinx.serialization.Serializable

/**
 * Missing emotions, areasOfLife or reason decode to empty values, while uuid, todaysFeeling and
 * createdOn must be present.
 */
@Serializable
data class RemoteMoodEntry(
    val uuid: String,
    val todaysFeeling: String,
    val emotions: List<String> = emptyList(),
    val areasOfLife: List<String> = emptyList(),
    val reasonForTodaysFeeling: String = "",
    val createdOn: String
)
