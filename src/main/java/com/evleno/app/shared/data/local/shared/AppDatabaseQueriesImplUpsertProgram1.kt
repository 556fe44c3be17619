/*
 * Binds thirteen values of one program row to a prepared statement when invoked, with id at the
 * final index 13 after all content fields.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgram1(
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
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * modulesCount is the only integer and is widened to Long before binding, so 12 is bound as 12L.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, title)
    statement.bindString(2, subtitle)
    statement.bindString(3, duration)
    statement.bindString(4, overview)
    statement.bindLong(5, modulesCount.toLong())
    statement.bindString(6, sectionDuration)
    statement.bindString(7, takeAways)
    // takeAways is the only nullable field and is passed to bindString as is, with no default
    // substituted.
    statement.bindString(8, iconUrl)
    statement.bindString(9, moduleIds)
    statement.bindString(10, relatedContent)
    statement.bindString(11, createdAt)
    statement.bindString(12, focusTopics)
    statement.bindString(13, id)
  }
}
