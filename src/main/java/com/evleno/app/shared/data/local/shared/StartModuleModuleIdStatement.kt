/*
 * Binds moduleId, uuid and updatedOn to statement parameters 1, 2 and 3 in that order, so the SQL
 * placeholders must expect the module id first.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class StartModuleModuleIdStatement(
  private val moduleId: String,
  private val uuid: String,
  private val updatedOn: String
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, moduleId)
    statement.bindString(2, uuid)
    statement.bindString(3, updatedOn)
  }
}
