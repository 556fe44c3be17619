/*
 * Maps a row of the programs query to type T, reading thirteen columns by index and handing them
 * to the supplied mapper.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectAllProgramsCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    title: String,
    subtitle: kotlin.String?,
    duration: String,
    overview: String,
    sectionCount: kotlin.Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String,
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Only column 2 may be NULL, and any other NULL throws at !!; column 5 is a Long narrowed to Int
   * by toInt, so an oversized count wraps.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2),
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getLong(5)!!.toInt(),
    cursor.getString(6)!!,
    cursor.getString(7)!!,
    cursor.getString(8)!!,
    cursor.getString(9)!!,
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getString(12)!!,
  )
}
