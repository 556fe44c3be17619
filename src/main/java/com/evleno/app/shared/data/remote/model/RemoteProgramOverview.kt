/*
 * Decodes a program summary and turns it into a RemoteProgram whose module list stays empty while
 * modulesCount keeps the count.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding, since every other field has a default for absent keys.
 */
@Serializable
data class RemoteProgramOverview(
    val id: String,
    val color: String = "",
    val duration: String = "",
    val iconUrl: String = "",
    val overview: String = "",
    val relatedTools: List<RemoteTool> = emptyList(),
    val sessionDuration: String = "",
    val subtitle: String = "",
    val takeAways: String = "",
    val title: String = "",
    val modulesCount: Int = 0,
    val createdAt: String = "",
    val updatedOn: String = "",
    val focusTopics: List<String> = emptyList(),
) {
    /**
     * A blank createdAt becomes null through ifBlank, so the elvis falls back to updatedOn; for
     * example, a createdAt of "  " yields whatever updatedOn holds.
     */
    fun toRemoteProgram(): RemoteProgram = RemoteProgram(
        id = id,
        title = title,
        subtitle = subtitle,
        duration = duration,
        overview = overview,
        modules = emptyList(),
        modulesCount = modulesCount,
        createdAt = createdAt.ifBlank { null } ?: updatedOn,
        sectionDuration = sessionDuration,
        takeAways = takeAways,
        iconUrl = iconUrl,
        focusTopics = focusTopics,
    )
}
