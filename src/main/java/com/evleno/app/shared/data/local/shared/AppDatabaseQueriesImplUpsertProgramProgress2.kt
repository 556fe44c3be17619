/*
 * Binds the same seven progress values as ProgramProgress1, but with programId moved up to index
 * 2. This shifts progress through updatedOn one index higher.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgramProgress2(
  private val id: String,
  private val programId: String,
  private val progress: Float?,
  private val currentModule: String,
  private val completedModulesCount: Int,
  private val completed: Boolean,
  private val updatedOn: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, programId)
    statement.bindDouble(3, progress?.toDouble())
    statement.bindString(4, currentModule)
    statement.bindLong(5, completedModulesCount.toLong())
    // There is no separate Boolean bind here, so completed becomes 1L or 0L.
    statement.bindLong(6, if (completed) 1L else 0L)
    statement.bindString(7, updatedOn)
  }
}
