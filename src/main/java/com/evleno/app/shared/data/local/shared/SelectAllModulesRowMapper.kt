/*
 * Builds a LocalModule from the nine column values, and its signature matches the function
 * SelectAllModulesCursorMapper expects.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalModule

internal object SelectAllModulesRowMapper : (
  kotlin.String,
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.String,
) -> LocalModule {
  /**
   * Arguments go to LocalModule by position, and most of them are Strings, so reordering either
   * list would compile but silently swap fields.
   */
  override  fun invoke(
    id: kotlin.String,
    title: kotlin.String,
    description: kotlin.String?,
    exerciseIds: kotlin.String,
    duration: kotlin.String,
    imageUrl: kotlin.String?,
    focusTopics: kotlin.String,
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
  ) = LocalModule(
    id,
    title,
    description,
    exerciseIds,
    duration,
    imageUrl,
    focusTopics,
    createdAt,
    updatedAt
  )
}
