/*
 * Binds id, uuid and exerciseId as strings to placeholders 1, 2 and 3 of the given prepared
 * statement, in that order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class InsertMeditationExecute(
  private val id: String,
  private val uuid: String,
  private val exerciseId: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, id)
    statement.bindString(2, uuid)
    statement.bindString(3, exerciseId)
  }
}
