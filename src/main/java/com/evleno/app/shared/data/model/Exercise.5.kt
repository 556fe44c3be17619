package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val eType: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean

    @Serializable
    data class TextTheory(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String = ""
    ) : Exercise() {
        companion object {
            /**
             * Default eType for TextTheory. With kotlinx.serialization's default settings, a field
             * left at its default value is omitted when encoding.
             */
            const val Type = "text_theory"
        }
    }
}
