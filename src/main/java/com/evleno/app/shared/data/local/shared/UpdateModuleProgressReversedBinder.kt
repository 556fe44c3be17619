/*
 * Binds the same seven module-progress values as UpdateModuleProgressBinder, but with the module
 * id first at position 1 and uuid, flag, progress, ids, count and update date following at
 * positions 2 to 7.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateModuleProgressReversedBinder(
  private val moduleId: String,
  private val uuid: String,
  private val completed: Boolean,
  private val progress: Float?,
  private val completedExerciseIds: String,
  private val completedExercisesCount: Int,
  private val updatedOn: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, moduleId)
    execute.bindString(2, uuid)
    execute.bindLong(3, if (completed) 1L else 0L)
    // Same widening as the other progress binder: a non-null Float becomes a Double, so 0.1f is
    // stored as 0.10000000149011612, and a null progress is passed on as null.
    execute.bindDouble(4, progress?.toDouble())
    execute.bindString(5, completedExerciseIds)
    execute.bindLong(6, completedExercisesCount.toLong())
    execute.bindString(7, updatedOn)
  }
}
