/*
 * Binds seven progress values for one program when invoked, with id first and programId last at
 * index 7.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgramProgress1(
  private val id: String,
  private val progress: Float?,
  private val currentModule: String,
  private val completedModulesCount: Int,
  private val completed: Boolean,
  private val updatedOn: String,
  private val programId: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    // A null progress stays null through the safe call. Otherwise the Float is widened to Double,
    // so 0.1f is bound as about 0.10000000149.
    statement.bindDouble(2, progress?.toDouble())
    statement.bindString(3, currentModule)
    statement.bindLong(4, completedModulesCount.toLong())
    // completed is stored as an integer: true as 1 and false as 0.
    statement.bindLong(5, if (completed) 1L else 0L)
    statement.bindString(6, updatedOn)
    statement.bindString(7, programId)
  }
}
