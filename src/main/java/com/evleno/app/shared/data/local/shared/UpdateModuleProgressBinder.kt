/*
 * Binds seven module-progress values to positions 1 to 7 of a prepared statement, with the module
 * id last; the completed flag becomes 1 or 0 and the exercise count is widened to Long.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateModuleProgressBinder(
  private val uuid: String,
  private val completed: Boolean,
  private val progress: Float?,
  private val completedExerciseIds: String,
  private val completedExercisesCount: Int,
  private val updatedOn: String,
  private val moduleId: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, uuid)
    execute.bindLong(2, if (completed) 1L else 0L)
    // A non-null Float progress is widened to Double, so 0.1f arrives as 0.10000000149011612 while
    // 0.25f stays exactly 0.25; a null progress is passed on as null.
    execute.bindDouble(3, progress?.toDouble())
    execute.bindString(4, completedExerciseIds)
    execute.bindLong(5, completedExercisesCount.toLong())
    execute.bindString(6, updatedOn)
    execute.bindString(7, moduleId)
  }
}
