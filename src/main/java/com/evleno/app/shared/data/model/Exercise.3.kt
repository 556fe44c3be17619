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

    /**
     * Only id and title lack defaults, so input omitting other fields still decodes.
     */
    @Serializable
    data class Summary(
        override val id: String,
        override val eType: String = "module_introduction",
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        val text: String = ""
    ) : Exercise() {
        companion object {
            const val Type = "module_summary"
        }
    }

}
