/*
 * Builds a LocalProgram from the thirteen values that SelectProgramsWithFocsTopicsCursorMapper
 * extracts, passing them to the constructor positionally. Eleven parameters are String, so the
 * order here and in the cursor mapper must agree or fields swap without a compile error.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgram

internal object SelectProgramsWithFocsTopicsRowMapper : (String, String, String?, String, String, Int, String,
    String, String, String, String, String, String) -> LocalProgram {
  override operator fun invoke(
    id: String,
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    sortOrder: Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String
  ): LocalProgram = LocalProgram(
    id,
    title,
    subtitle,
    duration,
    overview,
    sortOrder,
    sectionDuration,
    takeAways,
    iconUrl,
    moduleIds,
    relatedContent,
    createdAt,
    focusTopics
  )
}
