/*
 * Builds a LocalProgram from the thirteen values that SelectProgramCursorMapper reads, with a
 * Function13 signature that matches that mapper's lambda type.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgram

internal object SelectProgramRowMapper : kotlin.Function13<kotlin.String, kotlin.String,
    kotlin.String?, kotlin.String, kotlin.String, kotlin.Int, kotlin.String, kotlin.String,
    kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String, LocalProgram> {
  /**
   * Values pass straight through in order, and subtitle is the only nullable one. Strings such as
   * moduleIds and takeAways are stored as read, without splitting or parsing.
   */
  public override operator fun invoke(
    id: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String?,
    duration: kotlin.String,
    overview: kotlin.String,
    order: kotlin.Int,
    sectionDuration: kotlin.String,
    takeAways: kotlin.String,
    iconUrl: kotlin.String,
    moduleIds: kotlin.String,
    relatedContent: kotlin.String,
    createdAt: kotlin.String,
    focusTopics: kotlin.String,
  ): LocalProgram = LocalProgram(id, title, subtitle, duration, overview, order, sectionDuration,
      takeAways, iconUrl, moduleIds, relatedContent, createdAt, focusTopics)
}
