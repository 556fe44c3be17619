/*
 * Creates a LocalProgram from the thirteen program column values; its signature matches the
 * function SelectAllProgramsCursorMapper takes, so it can be that cursor mapper's target.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgram

internal object SelectAllProgramsRowMapper : (
  kotlin.String,
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.Int,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
) -> LocalProgram {
  /**
   * Arguments go to LocalProgram by position, and eleven of the thirteen are non-null Strings, so
   * reordering would compile but swap fields.
   */
  override  fun invoke(
    id: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String?,
    duration: kotlin.String,
    overview: kotlin.String,
    sectionCount: kotlin.Int,
    sectionDuration: kotlin.String,
    takeAways: kotlin.String,
    iconUrl: kotlin.String,
    moduleIds: kotlin.String,
    relatedContent: kotlin.String,
    createdAt: kotlin.String,
    focusTopics: kotlin.String,
  ) = LocalProgram(
    id,
    title,
    subtitle,
    duration,
    overview,
    sectionCount,
    sectionDuration,
    takeAways,
    iconUrl,
    moduleIds,
    relatedContent,
    createdAt,
    focusTopics
  )
}
