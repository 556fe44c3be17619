/*
 * Binds a completion flag as 1L for true or 0L for false to position 1 and an id to position 2 of
 * a prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateProgramExerciseProgressBinder(
  private val isCompleted: Boolean,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindLong(1, if (isCompleted) 1L else 0L)
    execute.bindString(2, id)
  }
}
