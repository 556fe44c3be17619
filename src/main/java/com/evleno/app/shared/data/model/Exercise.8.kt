package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    abstract val eType: String

    /**
     * Decoding fails unless placeholder, exerciseInstruction, steps and userInputs are present,
     * since they have no defaults.
     */
    @Serializable
    data class MultiStep(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "multistep",
        val placeholder: String,
        val exerciseInstruction: String,
        val steps: List<Step>,
        val result: Result? = null,
        val userInputs: Map<String, String>
    ) : Exercise() {
        /**
         * Only id and title must be present in the JSON. Every other field falls back to an empty
         * string or list.
         */
        @Serializable
        data class Step(
            val id: String,
            val title: String,
            val subtitle: String = "",
            val textOrTranscript: String = "",
            val placeholder: String = "",
            val userInput: String = "",
            val choices: List<Choice> = emptyList()
        ) {
            companion object {
                // Returns null when the string can't be parsed as a step.
                fun fromJsonString(jsonString: String): Step? {
                    return try {
                        return json.decodeFromString<Step>(jsonString)
                    } catch (e: Exception) {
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
