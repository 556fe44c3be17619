package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

// Base type of all exercises; MultipleTextInput holds the text-entry fields of an exercise.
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
     * Fields with defaults may be missing from serialized data and decode to those defaults;
     * placeholder, exerciseInstruction, inputs and userInputs have none, so decoding fails without
     * them.
     */
    @Serializable
    data class MultipleTextInput(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "",
        val placeholder: String,
        val exerciseInstruction: String,
        val inputs: List<Input>,
        val userInputs: Map<String, String>
    ) : Exercise() {
        /**
         * Needs its own annotation to be serialized as list elements; a missing subtitle or
         * userInput decodes as null.
         */
        @Serializable
        data class Input(
            val id: String,
            val subtitle: String? = null,
            val headline: String,
            val userInput: String? = null
        )
    }

}
