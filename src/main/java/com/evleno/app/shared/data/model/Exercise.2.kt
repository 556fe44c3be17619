package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.local.splitIgnoreEmpty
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
    data class Introduction(
        override val id: String,
        override val eType: String = Type,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String,
    ) : Exercise() {

        // One learning per non-empty line of the text.
        val learnings: List<String>
            get() = text.splitIgnoreEmpty("\n")

        companion object {
            // Default eType for every Introduction, so one built without an explicit eType carries
            // this value.
            const val Type = "module_introduction"
        }
    }
}
