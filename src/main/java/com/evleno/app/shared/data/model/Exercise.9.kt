package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
sealed class Exercise(
    open val type: ExerciseType,
    open val id: String,
    open val title: String,
    open val subtitle: String?,
    open val placeholder: String?,
) {
    @Serializable
    data class MultiStep(

        override val id: String,
        override val title: String,
        override val subtitle: String,
        override val placeholder: String,
    ): Exercise(ExerciseType.MULTISTEP, id, title, subtitle, placeholder) {

        /**
         * Fields other than id and title have defaults, so JSON omitting them still decodes, to
         * empty strings or no choices.
         */
        @Serializable
        data class Step(
            val id: String,
            val title: String,
            val subtitle: String = "",
            val textOrTranscript: String = "",
            val placeholder: String = "",
            val userInput: String = "",
            val choices: List<Choice> = emptyList(),
        ) {
            @Serializable
            data class Choice(
                val choiceId: String,
                val choiceText: String,
                val choiceValue: Int?,
            )

            companion object {
                // Returns null when the JSON cannot be parsed as a step.
                fun fromJsonString(jsonString: String): Step? {
                    return try {
                        json.decodeFromString<Step>(jsonString)
                    } catch (e: Exception) {
                        // The raw input is printed with the error so a failed step can be traced.
                        println("Error on parsing exercise step:")
                        println(e)
                        println(jsonString)
                        null
                    }
                }
            }
        }
    }
}
