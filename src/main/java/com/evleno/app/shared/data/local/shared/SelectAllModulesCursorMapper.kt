/*
 * Adapts a cursor row into type T by reading nine text columns by position and handing them to the
 * supplied mapper.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectAllModulesCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    title: String,
    description: kotlin.String?,
    exerciseIds: String,
    duration: String,
    imageUrl: kotlin.String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Only columns 2 and 5 may be NULL; a NULL in any other column throws at its !!.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2),
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5),
    cursor.getString(6)!!,
    cursor.getString(7)!!,
    cursor.getString(8)!!,
  )
}
