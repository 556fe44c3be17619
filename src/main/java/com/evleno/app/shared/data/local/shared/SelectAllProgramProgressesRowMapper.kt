/*
 * Builds a LocalProgramProgress from the seven progress column values, with a signature matching
 * the function SelectAllProgramProgressesCursorMapper expects.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramProgress

internal object SelectAllProgramProgressesRowMapper : (
  kotlin.String,
  kotlin.String,
  kotlin.Float?,
  kotlin.String,
  kotlin.Int,
  kotlin.Boolean,
  kotlin.String,
) -> LocalProgramProgress {
  /**
   * Arguments are forwarded by position, so their order must match the LocalProgramProgress
   * constructor.
   */
  override  fun invoke(
    id: kotlin.String,
    programId: kotlin.String,
    progress: kotlin.Float?,
    currentModule: kotlin.String,
    currentPosition: kotlin.Int,
    isCompleted: kotlin.Boolean,
    updatedOn: kotlin.String,
  ) = LocalProgramProgress(
    id,
    programId,
    progress,
    currentModule,
    currentPosition,
    isCompleted,
    updatedOn
  )
}
