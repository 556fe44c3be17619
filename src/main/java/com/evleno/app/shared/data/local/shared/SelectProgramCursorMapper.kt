/*
 * Reads one program row from a SqlCursor by fixed column index and passes the thirteen values to
 * the supplied mapper, returning its result as Any.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectProgramCursorMapper(
  private val mapper: (
    id: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String?,
    duration: kotlin.String,
    overview: kotlin.String,
    order: kotlin.Int,
    sectionDuration: kotlin.String,
    takeAways: kotlin.String,
    iconUrl: kotlin.String,
    moduleIds: kotlin.String,
    relatedContent: kotlin.String,
    createdAt: kotlin.String,
    focusTopics: kotlin.String,
  ) -> Any
) : kotlin.Function1<SqlCursor, Any> {
  /**
   * Only column 2 may be NULL. Column 5 is read as a Long and narrowed with toInt, so a stored
   * 2147483648 would wrap to -2147483648.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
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
    cursor.getString(12)!!
  )
}
