/*
 * Builds a LocalModuleProgress from seven decoded values, matching the Function7 shape of the
 * progress cursor mapper's lambda.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalModuleProgress

internal object SelectModuleProgressRowMapper : kotlin.Function7<kotlin.String, kotlin.String,
    kotlin.Float?, kotlin.String, kotlin.Int, kotlin.Boolean, kotlin.String, LocalModuleProgress> {
  /**
   * Arguments pass through unchanged and in order. A null progress is kept as null rather than
   * replaced with zero.
   */
  public override operator fun invoke(
    uuid: kotlin.String,
    moduleId: kotlin.String,
    progress: kotlin.Float?,
    completedExerciseIds: kotlin.String,
    completedOn: kotlin.Int,
    isCompleted: kotlin.Boolean,
    updatedOn: kotlin.String,
  ): LocalModuleProgress = LocalModuleProgress(uuid, moduleId, progress, completedExerciseIds,
      completedOn, isCompleted, updatedOn)
}
