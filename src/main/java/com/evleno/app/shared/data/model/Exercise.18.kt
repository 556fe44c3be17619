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

    /**
     * Fields with defaults may be missing from input and are left out of output unless
     * encodeDefaults is on.
     */
    @Serializable
    data class Default(
        override val id: String,
        override val title: String,
        override val subtitle: String = "",
        override val recommendation: String = "",
        override val isCompleted: Boolean = false,
        override val isNext: Boolean = false,
        override val eType: String = "Default"
    ) : Exercise()

}
