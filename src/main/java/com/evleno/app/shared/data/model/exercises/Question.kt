/*
 * Serializable exercise question with its choices, plus a parser that turns JSON into a Question
 * or null instead of throwing.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class Question(
    val questionId: String,
    val question: String = "",
    val choices: List<Choice> = listOf(),
) {

    companion object {
        fun from(jsonString: String): Question? {
            var result: Question? = null

            try {
                val format = Exercise.json

                result = format.decodeFromString<Question?>(jsonString)
            } catch (exception: Throwable) {
            }

            // Null when decoding throws or the JSON is literally null.
            return result
        }
    }
}
