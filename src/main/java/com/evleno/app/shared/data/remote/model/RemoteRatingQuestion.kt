/*
 * Serializable rating question: question may be absent from input, while questionId and choices
 * are required.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteRatingQuestion(
    val questionId: String,
    val question: String = "",
    val choices: List<RemoteChoice>,
)
