/*
 * Serializable answer option for a rating question; a missing score decodes as zero and a missing
 * inclusion flag as true.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingQuestionOption(
    val id: String,
    val option: String,
    val score: Int = 0,
    @SerialName("included_in_the_result")
    val includedInTheResult: Boolean = true
)
