/*
 * Serializable exercise result with a required type string and optional title, subtitle, text and
 * rating intervals.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable

/**
 * When decoding, only resultType must be present; absent optional fields take their empty
 * defaults, while an explicit null stays null.
 */
@Serializable
data class Result(
    val resultType: String,
    val resultTitle: String? = "",
    val resultSubtitle: String? = "",
    val resultText: String? = "",
    val resultIntervals: List<RatingResultInterval>? = emptyList()
)
