/*
 * Serializable answer choice with an id, text and optional numeric value. It is built by decoding
 * JSON with the shared Exercise format, or by mapping rating-question and choice-question options.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable
import kotlinx.serialization.StringFormat
import kotlinx.serialization.builtins.nullable

@Serializable
data class Choice(
    val choiceId: String,
    val choiceText: String,
    val choiceValue: Int?
) {
    companion object {
        /**
         * Any failure during decoding, including malformed JSON, returns null instead of throwing;
         * a JSON null literal also yields null through the nullable serializer.
         */
        fun from(jsonString: String): Choice? {
            return try {
                val json: StringFormat = Exercise.json
                json.decodeFromString(Choice.serializer().nullable, jsonString)
            } catch (e: Throwable) {
                null
            }
        }

        fun fromRatingQuestionOption(ratingQuestionOption: RatingQuestionOption): Choice {
            return Choice(
                choiceId = ratingQuestionOption.id,
                choiceText = ratingQuestionOption.option,
                choiceValue = ratingQuestionOption.score
            )
        }

        fun fromChoiceQuestionOption(option: Option): Choice {
            return Choice(
                choiceId = option.id,
                choiceText = option.text.orEmpty(),
                choiceValue = null
            )
        }
    }
}
