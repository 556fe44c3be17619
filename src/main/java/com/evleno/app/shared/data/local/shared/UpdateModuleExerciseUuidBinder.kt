/*
 * Binds a uuid to position 1 and an id to position 2 of a prepared statement, matching the
 * placeholders' order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateModuleExerciseUuidBinder(
  private val uuid: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, uuid)
    execute.bindString(2, id)
  }
}
