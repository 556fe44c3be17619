/*
 * Binds a completion flag as 1 or 0, then a last-used date and an id, to positions 1, 2 and 3 of a
 * prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateExerciseProgressBinder(
  private val isCompleted: Boolean,
  private val dateLastUsed: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindLong(1, if (isCompleted) 1L else 0L)
    execute.bindString(2, dateLastUsed)
    execute.bindString(3, id)
  }
}
