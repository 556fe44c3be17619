/*
 * Binds each id of a SelectProgramExercisesQuery to consecutive placeholders of the prepared
 * statement, in the collection's iteration order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectProgramExercisesQueryExecute(
  private val `query`: AppDatabaseQueriesImpl.SelectProgramExercisesQuery,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    // One placeholder per id, bound from index 1 upwards
    var index = 1
    // Ids a, b, c bind as 1=a, 2=b, 3=c; an empty collection binds nothing.
    query.id.forEach { id ->
      statement.bindString(index, id)
      index++
    }
  }
}
