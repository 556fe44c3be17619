package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

// An exercise in the app; Audio is the kind that plays an audio file from audioUrl.
@Serializable
sealed class Exercise {
    abstract val id: String
    abstract val title: String
    abstract val subtitle: String
    abstract val recommendation: String
    abstract val isCompleted: Boolean
    abstract val isNext: Boolean
    /**
     * Kind as a string; Audio defaults it to its Type constant, so a caller can still pass another
     * value.
     */
    abstract val eType: String

    @Serializable
    data class Audio(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
        val audioUrl: String
    ) : Exercise() {
        companion object {
            /**
             * Const, so it can serve as the default for eType.
             */
            const val Type = "audio"
        }
    }
}
