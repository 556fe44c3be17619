/*
 * Serializable category holding an optional id and text, plus a nullable option list.
 */
package com.evleno.app.shared.data.model.exercises

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: String? = null,
    val text: String? = null,
    val options: List<Option>?
)
