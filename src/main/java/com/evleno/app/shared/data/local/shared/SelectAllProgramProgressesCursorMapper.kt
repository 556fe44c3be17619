/*
 * Converts one program-progress row into type T by reading seven columns by index and passing them
 * to the supplied mapper.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Column 2 stays null when NULL; column 4 is narrowed to Int; column 5 is true only for 1.
 */
internal class SelectAllProgramProgressesCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    programId: String,
    progress: kotlin.Float?,
    currentModule: String,
    currentPosition: kotlin.Int,
    isCompleted: kotlin.Boolean,
    updatedOn: String,
  ) -> T,
) : (SqlCursor) -> T {
  // Booleans are stored as 0/1 integers
  public override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getDouble(2)?.toFloat(),
    cursor.getString(3)!!,
    cursor.getLong(4)!!.toInt(),
    cursor.getLong(5)!! == 1L,
    cursor.getString(6)!!,
  )
}
