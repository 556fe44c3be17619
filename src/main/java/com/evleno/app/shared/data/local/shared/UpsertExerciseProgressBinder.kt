/*
 * Binds uuid, a completed flag as 1 or 0, an update date and an id to positions 1 to 4 of a
 * prepared statement, with the id last.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpsertExerciseProgressBinder(
  private val uuid: String,
  private val completed: Boolean,
  private val updatedOn: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, uuid)
    execute.bindLong(2, if (completed) 1L else 0L)
    execute.bindString(3, updatedOn)
    execute.bindString(4, id)
  }
}
