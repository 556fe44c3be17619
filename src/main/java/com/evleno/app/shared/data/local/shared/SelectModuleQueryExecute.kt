/*
 * Binds the id carried by a SelectModuleQuery to placeholder 1, so the statement runs with that
 * query's id.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectModuleQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectModuleQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.id)
  }
}
