/*
 * Binds the single id string to placeholder 1 of the given prepared statement and nothing else.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class RemoveExerciseExecute(
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, id)
  }
}
