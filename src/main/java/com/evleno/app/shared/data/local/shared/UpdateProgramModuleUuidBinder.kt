/*
 * Binds a uuid, a started flag as 1 or 0, and an id to positions 1, 2 and 3 of a prepared
 * statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpdateProgramModuleUuidBinder(
  private val uuid: String,
  private val hasStarted: Boolean,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, uuid)
    execute.bindLong(2, if (hasStarted) 1L else 0L)
    execute.bindString(3, id)
  }
}
