/*
 * Holds one program's descriptive text, its modules, start and completion flags, focus topics and
 * favourite state as an immutable serializable value, with a blank instance on the companion.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization plugin builds a serializer from the constructor properties, so
 * renaming a property also changes its serialized key.
 */
@Serializable
data class ProgramOverview(
    val id: String,
    val title: String,
    val subtitle: String?,
    val duration: String,
    val modules: List<Module>,
    val overview: String,
    val sessionDuration: String,
    val takeAways: String,
    val iconUrl: String,
    val hasStarted: Boolean,
    val completed: Boolean,
    val focusTopics: List<String>,
    val isFavourite: Boolean,
) {
    /**
     * The companion also acts as the receiver for the fromLocal factory extension.
     */
    companion object {
        /**
         * With no modules, getNextModule returns null for empty; subtitle is set to an empty
         * string rather than null.
         */
        val empty = ProgramOverview(
            id = "",
            title = "",
            subtitle = "",
            duration = "",
            modules = emptyList(),
            overview = "",
            sessionDuration = "",
            takeAways = "",
            iconUrl = "",
            hasStarted = false,
            completed = false,
            focusTopics = emptyList(),
            isFavourite = false
        )
    }

}
