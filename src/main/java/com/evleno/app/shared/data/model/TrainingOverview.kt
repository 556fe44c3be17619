/*
 * Serializable description of a training program for display, bundling its modules, related tools
 * and whether the user has started or completed it.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TrainingOverview(
    val id: String,
    val title: String,
    val subtitle: String?,
    val duration: String,
    val modules: List<ModuleWithContent>,
    val overview: String,
    val sessionDuration: String,
    val takeAways: String,
    val iconUrl: String,
    val relatedTools: List<Tool>,
    val hasStarted: Boolean,
    val completed: Boolean
)
