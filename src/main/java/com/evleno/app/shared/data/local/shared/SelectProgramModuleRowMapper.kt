/*
 * Supplies the builder that SelectProgramModuleCursorMapper calls for each row, packing the
 * fourteen column values into a LocalProgramModule unchanged.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramModule

internal object SelectProgramModuleRowMapper : (String, String?, String, String?, String, String, Boolean,
    Boolean, Float?, String?, String, String, String, String?) -> LocalProgramModule {
  /**
   * Values are forwarded positionally and keep the nullability the cursor mapper allowed, so a
   * null progress or notes stays null in the entity.
   */
  override operator fun invoke(
    id: String,
    subtitle: String?,
    title: String,
    imageUrl: String?,
    exerciseIds: String,
    duration: String,
    enabled: Boolean,
    completed: Boolean,
    progress: Float?,
    iconUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    notes: String?
  ): LocalProgramModule = LocalProgramModule(
    id,
    subtitle,
    title,
    imageUrl,
    exerciseIds,
    duration,
    enabled,
    completed,
    progress,
    iconUrl,
    focusTopics,
    createdAt,
    updatedAt,
    notes
  )
}
