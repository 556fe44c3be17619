/*
 * Holds a serializable result: resultType is required, while absent title, subtitle, text and
 * intervals decode to empty defaults.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.model.exercises.RatingResultInterval
import kotlinx.serialization.Serializable

@Serializable
data class Result(
    val resultType: String,
    val resultTitle: String? = "",
    val resultSubtitle: String? = "",
    val resultText: String? = "",
    val resultIntervals: List<RatingResultInterval>? = listOf()
)
