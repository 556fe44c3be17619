/*
 * Reads a program-progress row, columns 0 to 6, from a SqlCursor and passes the values to a
 * supplied builder such as SelectProgramProgressRowMapper, whose signature matches.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectProgramProgressCursorMapper<out T : Any>(
  private val mapper: (
    id: String,
    program_id: String,
    progress: Float?,
    current_module: String,
    module_index: Int,
    is_completed: Boolean,
    updated_on: String
  ) -> T
) : Function1<SqlCursor, T> {
  /**
   * Only progress may be null and is narrowed from Double to Float; module_index is narrowed with
   * toInt, and is_completed is true only for a stored 1.
   */
  override operator fun invoke(cursor: SqlCursor): T = mapper(
    /* id */cursor.getString(0)!!,
    /* program_id */cursor.getString(1)!!,
    /* progress */cursor.getDouble(2)?.toFloat(),
    /* current_module */cursor.getString(3)!!,
    /* module_index */cursor.getLong(4)!!.toInt(),
    /* is_completed */cursor.getLong(5)!! == 1L,
    /* updated_on */cursor.getString(6)!!
  )
}
