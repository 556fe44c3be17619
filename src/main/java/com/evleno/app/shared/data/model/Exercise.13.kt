package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Exercise {
    abstract val id: String
    /**
     * Each subclass supplies its own tag string. Reflection defaults it to its companion Type
     * unless a caller passes another value.
     */
    abstract val eType: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean

    @Serializable
    data class Reflection(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val text: String,
    ) : Exercise() {
        companion object {
            /**
             * Const, so other code can compare eType against it.
             */
            const val Type = "reflection"
        }
    }
}
