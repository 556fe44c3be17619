/*
 * Describes a remote program record decoded with kotlinx.serialization, where fields with defaults
 * fall back to empty strings, lists or zero when their keys are absent.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id, title, subtitle and createdAt fields have no defaults, so they are required, while
 * sectionDuration is read from the "sessionDuration" key.
 */
@Serializable
data class RemoteProgram(
    val id: String,
    val title: String,
    val subtitle: String?,
    val duration: String = "",
    val overview: String = "",
    val modules: List<RemoteModule> = emptyList(),
    val modulesCount: Int = 0,
    val createdAt: String,
    @SerialName("sessionDuration")
    val sectionDuration: String = "",
    val takeAways: String = "",
    val iconUrl: String = "",
    val focusTopics: List<String> = emptyList(),
    val relatedContent: List<RemoteRelatedContent> = emptyList()
)
