/*
 * Binds the id carried by a SelectProgramQuery to placeholder 1, so the statement runs with that
 * query's id.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectProgramQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectProgramQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.id)
  }
}
