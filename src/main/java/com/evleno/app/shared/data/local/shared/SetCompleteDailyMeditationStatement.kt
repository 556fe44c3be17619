/*
 * Binds a completion flag to the statement's first parameter, storing true as 1 and false as 0.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SetCompleteDailyMeditationStatement(
  private val completed: Boolean
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, if (completed) 1L else 0L)
  }
}
