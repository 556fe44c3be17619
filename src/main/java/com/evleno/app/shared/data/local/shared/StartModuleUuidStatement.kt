/*
 * Binds the same three values as StartModuleModuleIdStatement in another order: uuid to parameter
 * 1, updatedOn to 2 and moduleId to 3, for a statement whose placeholders list them that way.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class StartModuleUuidStatement(
  private val uuid: String,
  private val updatedOn: String,
  private val moduleId: String
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, uuid)
    statement.bindString(2, updatedOn)
    statement.bindString(3, moduleId)
  }
}
