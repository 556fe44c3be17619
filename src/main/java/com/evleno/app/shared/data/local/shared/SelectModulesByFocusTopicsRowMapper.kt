/*
 * Constructs a LocalModule from the nine values read by SelectModulesByFocusTopicsCursorMapper,
 * using the same parameter order and nullability.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalModule

internal object SelectModulesByFocusTopicsRowMapper : kotlin.Function9<kotlin.String, kotlin.String,
    kotlin.String?, kotlin.String, kotlin.String, kotlin.String?, kotlin.String, kotlin.String,
    kotlin.String, LocalModule> {
  /**
   * Only subtitle and imageUrl may be null. All values, including exerciseIds and focusTopics, are
   * passed on as received without any parsing.
   */
  public override operator fun invoke(
    id: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String?,
    exerciseIds: kotlin.String,
    duration: kotlin.String,
    imageUrl: kotlin.String?,
    focusTopics: kotlin.String,
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
  ): LocalModule = LocalModule(id, title, subtitle, exerciseIds, duration, imageUrl, focusTopics,
      createdAt, updatedAt)
}
