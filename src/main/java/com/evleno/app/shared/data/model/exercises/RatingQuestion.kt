/*
 * Serializable rating prompt keyed by id whose text fields are all optional and default to null
 * when absent.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable

@Serializable
data class RatingQuestion(
    val id: String,
    val headline: String? = null,
    val text: String? = null,
    val note: String? = null,
    val answerInterpretation: String? = null
)
