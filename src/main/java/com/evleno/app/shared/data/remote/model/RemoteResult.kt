/*
 * Carries one remote result decoded with kotlinx.serialization.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON omit any field; nullable fields also accept an explicit null.
 */
@Serializable
data class RemoteResult(
    val resultType: String = "",
    val resultTitle: String? = "",
    val resultSubtitle: String? = "",
    val resultText: String? = "",
    val resultIntervals: List<RemoteResultInterval>? = emptyList()
)
