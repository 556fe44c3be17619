/*
 * Binds the focusTopics string of a SelectExercisesByFocusTopicsQuery, as one whole value, to
 * placeholder 1 of the prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectExercisesByFocusTopicsQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectExercisesByFocusTopicsQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, query.focusTopics)
  }
}
