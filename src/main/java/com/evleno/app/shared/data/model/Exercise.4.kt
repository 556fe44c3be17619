package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

/**
 * Sealed, so kotlinx.serialization can encode and decode subclasses polymorphically without
 * registering them by hand.
 */
@Serializable
sealed class Exercise {
    // A serializable model of an audio theory exercise with its id, type, texts,
    // completion state and audio data.
    @Serializable
    data class AudioTheory(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val audioUrl: String,
        val transcript: String
    ) : Exercise() {
        /**
         * Default for eType; a caller or decoded input can still supply a different value.
         */
        companion object { const val Type = "theory" }
    }
}
