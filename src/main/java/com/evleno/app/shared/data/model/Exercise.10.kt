package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    /**
     * Separate from the serializer's class tag; defaults to the subclass's Type, but a constructor
     * argument may set anything.
     */
    abstract val eType: String

    @Serializable
    data class MultipleTextInput(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val placeholder: String,
        val exerciseInstruction: String,
        val inputs: List<Input>,
        val userInputs: Map<String, String>,
    ) : Exercise() {
        companion object {
            const val Type = "multiple_text"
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
        val userInputs: Map<String, String>,
    ) : Exercise() {
        companion object {
            const val Type = "multi_step"
        }
    }
}
