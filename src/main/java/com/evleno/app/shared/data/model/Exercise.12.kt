package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so every subclass must also be serializable to be encoded
 * polymorphically.
 */
@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    /**
     * Each subclass supplies its own type tag; MultipleChoice defaults it to Type.
     */
    abstract val eType: String

    /**
     * Multiple-choice exercise with its categories and the options selected so far.
     */
    @Serializable
    data class MultipleChoice(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val categories: List<Category>,
        var selectedOptions: List<Option>?
    ) : Exercise() {
        companion object {
            const val Type = "multiple_choice"
        }
    }
}
