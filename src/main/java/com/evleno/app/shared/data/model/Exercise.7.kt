package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

/**
 * Sealed, so kotlinx.serialization can choose the concrete subtype from its class discriminator
 * when decoding.
 */
@Serializable
sealed class Exercise {

    @Serializable
    data class TextInput(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val userInput: String
    ) : Exercise() {
        /**
         * Type is the default for eType, so each subtype tags its own kind without callers passing
         * it.
         */
        companion object {
            const val Type = "text_input"
        }
    }

    @Serializable
    data class MultiStep(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val steps: List<Step>,
        val result: Result? = null,
        val userInputs: Map<String, String>
    ) : Exercise() {
        companion object {
            const val Type = "multistep"
        }
    }
}
