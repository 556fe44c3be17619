/*
 * Describes a serializable meditation exercise that plays from an audio URL, with contentType
 * defaulting to the meditation content type.
 */
package com.evleno.app.shared.data.model.exercises

import com.evleno.app.shared.viewModel.data.content.ContentType
import kotlinx.serialization.Serializable

/**
 * Only id, title and audioUrl lack defaults, so decoding fails when any of them is missing.
 */
@Serializable
data class Meditation(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,

    override val contentType: String = ContentType.Meditation.value,
    val audioUrl: String,
) : Exercise()
