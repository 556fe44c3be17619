/*
 * Packs the seven values from SelectProgramProgressCursorMapper into a LocalProgramProgress
 * positionally, so that mapper's column order decides which field each value fills.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramProgress

internal object SelectProgramProgressRowMapper : (String, String, Float?, String, Int, Boolean, String) ->
    LocalProgramProgress {
  override operator fun invoke(
    id: String,
    programId: String,
    progress: Float?,
    currentModule: String,
    moduleIndex: Int,
    isCompleted: Boolean,
    updatedOn: String
  ): LocalProgramProgress = LocalProgramProgress(
    id,
    programId,
    progress,
    currentModule,
    moduleIndex,
    isCompleted,
    updatedOn
  )
}
