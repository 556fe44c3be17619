/*
 * Maps the current cursor row of four meditation columns, by position, onto a caller-supplied
 * builder of any type T.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

private class MeditationCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    completed: Boolean,
    uuid: String,
    exercise_id: String,
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Column 1 counts as completed only when it holds exactly 1. A NULL in any column throws.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getLong(1)!! == 1L,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
  )
}
