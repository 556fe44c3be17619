/*
 * Assembles a LocalProgramModule from fourteen column values; its function signature matches what
 * SelectAllProgamModulesCursorMapper expects, so it can serve as that mapper.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramModule

internal object SelectAllProgamModulesRowMapper : (
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.Boolean,
  kotlin.Boolean,
  kotlin.Float?,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String?,
) -> LocalProgramModule {
  /**
   * Values are passed by position, and neighbours share types, such as title and description or
   * isFree and isRecommended, so a change in order would compile yet swap fields.
   */
  override  fun invoke(
    id: kotlin.String,
    subtitle: kotlin.String?,
    title: kotlin.String,
    description: kotlin.String?,
    exerciseIds: kotlin.String,
    duration: kotlin.String,
    isFree: kotlin.Boolean,
    isRecommended: kotlin.Boolean,
    rating: kotlin.Float?,
    imageUrl: kotlin.String?,
    focusTopics: kotlin.String,
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
    iconUrl: kotlin.String?,
  ) = LocalProgramModule(
    id,
    subtitle,
    title,
    description,
    exerciseIds,
    duration,
    isFree,
    isRecommended,
    rating,
    imageUrl,
    focusTopics,
    createdAt,
    updatedAt,
    iconUrl
  )
}
