/*
 * Serializable Exercise subtype with only the shared exercise fields; all but id and title have
 * defaults, and contentType defaults to "Default".
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable

@Serializable
data class Default(
    override val id: String,
    override val title: String,
    override val subtitle: String = "",
    override val recommendation: String = "",
    override val isCompleted: Boolean = false,
    override val isNext: Boolean = false,
    override val contentType: String = "Default"
): Exercise()
