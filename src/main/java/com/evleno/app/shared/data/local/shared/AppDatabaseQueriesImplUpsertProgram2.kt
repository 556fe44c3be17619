/*
 * Binds the same thirteen program values as the Program1 binder, but with id at index 1. This
 * pushes every other field one index higher, for example modulesCount from 5 to 6.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgram2(
  private val id: String,
  private val title: String,
  private val subtitle: String,
  private val duration: String,
  private val overview: String,
  private val modulesCount: Int,
  private val sectionDuration: String,
  private val takeAways: String?,
  private val iconUrl: String,
  private val moduleIds: String,
  private val relatedContent: String,
  private val createdAt: String,
  private val focusTopics: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, title)
    statement.bindString(3, subtitle)
    statement.bindString(4, duration)
    statement.bindString(5, overview)
    // Widened from Int to Long because the statement accepts integers only through bindLong.
    statement.bindLong(6, modulesCount.toLong())
    statement.bindString(7, sectionDuration)
    // takeAways may be null and reaches bindString unchanged.
    statement.bindString(8, takeAways)
    statement.bindString(9, iconUrl)
    statement.bindString(10, moduleIds)
    statement.bindString(11, relatedContent)
    statement.bindString(12, createdAt)
    statement.bindString(13, focusTopics)
  }
}
