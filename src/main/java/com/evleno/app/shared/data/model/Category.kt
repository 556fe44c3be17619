/*
 * Serializable category with an optional id and text; its options list has no default, so it must
 * be given.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.model.exercises.Option
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: String? = null,
    val text: String? = null,
    val options: List<Option>?
)
