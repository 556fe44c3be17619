/*
 * Binds the focusTopics string of a SelectProgramsWithFocsTopicsQuery, as one whole value, to
 * placeholder 1 of the prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectProgramsWithFocsTopicsQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectProgramsWithFocsTopicsQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.focusTopics)
  }
}
