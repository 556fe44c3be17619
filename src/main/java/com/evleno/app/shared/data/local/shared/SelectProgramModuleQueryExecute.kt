/*
 * Binds the id carried by a SelectProgramModuleQuery to placeholder 1, so the statement runs with
 * that query's id.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectProgramModuleQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectProgramModuleQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.id)
  }
}
