/*
 * Binds the same four progress values as UpsertExerciseProgressBinder, but with the id first, then
 * uuid, the completed flag as 1 or 0, and the update date at position 4.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpsertExerciseProgressWithUuidBinder(
  private val id: String,
  private val uuid: String,
  private val completed: Boolean,
  private val updatedOn: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, id)
    execute.bindString(2, uuid)
    execute.bindLong(3, if (completed) 1L else 0L)
    execute.bindString(4, updatedOn)
  }
}
