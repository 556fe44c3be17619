/*
 * Serializable record of one roundtable entry, with times, dates and links kept as raw strings for
 * callers to parse.
 */
package com.evleno.app.shared.data.remote.model.roundtables

import kotlinx.serialization.Serializable

/**
 * No field has a default value, and only sessionTitle and subtitle may decode as null.
 */
@Serializable
data class RemoteMyRoundtable(
    val uuid : String,
    val status: String,
    val roundtableId: String,
    val calendarEventLink: String,
    val registeredOn: String,
    val endTime: String,
    val language: String,
    val sessionTitle: String?,
    val speakerName: String,
    val startTime: String,
    val subtitle: String?,
)
