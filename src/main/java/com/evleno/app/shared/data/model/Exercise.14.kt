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
    abstract val eType: String

    @Serializable
    data class Classification(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = Type,
    ) : Exercise() {
        companion object {
            /**
             * Default eType for Classification; changing it changes the value serialized by every
             * instance built without an explicit eType.
             */
            const val Type = "classificatio"
        }
    }
}
