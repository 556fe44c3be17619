/*
 * Binds the same nine module strings as the ProgramModule1 binder, but with id first at index 1.
 * Each other field sits one index higher, from title at 2 through updatedAt at 9.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgramModule2(
  private val id: String,
  private val title: String,
  private val subtitle: String,
  private val exerciseIds: String,
  private val duration: String,
  private val imageUrl: String,
  private val focusTopics: String,
  private val createdAt: String,
  private val updatedAt: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * All nine values go through bindString, and none is converted.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, title)
    statement.bindString(3, subtitle)
    statement.bindString(4, exerciseIds)
    statement.bindString(5, duration)
    statement.bindString(6, imageUrl)
    statement.bindString(7, focusTopics)
    statement.bindString(8, createdAt)
    statement.bindString(9, updatedAt)
  }
}
