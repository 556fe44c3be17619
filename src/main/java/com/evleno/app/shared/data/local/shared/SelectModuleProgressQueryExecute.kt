/*
 * Binds the moduleId of a SelectModuleProgressQuery to placeholder 1 of the prepared statement,
 * the only value this binder sets.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectModuleProgressQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectModuleProgressQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.moduleId)
  }
}
