/*
 * Serializable roundtable session record carrying its times, speaker, language and cancellation
 * flag.
 */
package com.evleno.app.shared.data.remote.model.roundtables

import kotlinx.serialization.Serializable

/**
 * Title, speaker or subtitle fields absent from the input decode as empty strings.
 */
@Serializable
data class RemoteRoundtableEvent(
    val startTime: String,
    val endTime: String,
    val sessionTitle: String? = "",
    val speakerName: String = "",
    val subtitle: String? = "",
    val language: String,
    val cancelled: Boolean,
)
