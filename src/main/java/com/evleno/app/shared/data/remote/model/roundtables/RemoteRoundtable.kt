/*
 * Holds one roundtable's data in a form kotlinx.serialization can decode, including language
 * flags, speakers, scheduled events and focus topics.
 */
package com.evleno.app.shared.data.remote.model.roundtables

import com.evleno.app.shared.data.remote.model.RemoteFocus
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with the default Json settings a missing key fails decoding;
 * only duration and the three speaker2 fields accept null.
 */
@Serializable
data class RemoteRoundtable(
    val content: String,
    val de: Boolean,
    val duration: String?,
    val en: Boolean,
    val eventType: String,
    val events: List<RemoteRoundtableEvent>,
    val format: String,
    val id: String,
    val maxnumberofparticipants: Int,
    val priorityNumber: Int,
    val speaker1: String,
    val speaker1Picture: String,
    val speaker1Qualifications: String,
    val speaker2: String?,
    val speaker2Picture: String?,
    val speaker2Qualifications: String?,
    val title: String,
    val zoomLink: String,
    val focuses: List<RemoteFocus>,
)
