/*
 * Binds nine string values of one module row to a prepared statement when invoked. id goes at the
 * last index, 9, after the eight content and timestamp fields.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertModuleFromStandalone1(
  private val title: String,
  private val subtitle: String,
  private val exerciseIds: String,
  private val duration: String,
  private val imageUrl: String,
  private val focusTopics: String,
  private val createdAt: String,
  private val updatedAt: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * duration is a String here and goes through bindString, so no numeric conversion happens.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, title)
    statement.bindString(2, subtitle)
    statement.bindString(3, exerciseIds)
    statement.bindString(4, duration)
    statement.bindString(5, imageUrl)
    statement.bindString(6, focusTopics)
    statement.bindString(7, createdAt)
    statement.bindString(8, updatedAt)
    statement.bindString(9, id)
  }
}
