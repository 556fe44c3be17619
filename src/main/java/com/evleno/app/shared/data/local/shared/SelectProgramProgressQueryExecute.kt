/*
 * Binds the programId of a SelectProgramProgressQuery to placeholder 1 of the prepared statement,
 * the only value this binder sets.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectProgramProgressQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectProgramProgressQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.programId)
  }
}
