/*
 * Reads one row of the program-modules query into type T, pulling fourteen columns by index and
 * converting them to the mapper's parameter types before calling it.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Columns 6 and 7 are true only when the value is exactly 1, so 2 reads as false; column 8 is read
 * as a double and narrowed to Float, staying null when NULL.
 */
internal class SelectAllProgamModulesCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    subtitle: kotlin.String?,
    title: String,
    description: kotlin.String?,
    exerciseIds: String,
    duration: String,
    isFree: kotlin.Boolean,
    isRecommended: kotlin.Boolean,
    rating: kotlin.Float?,
    imageUrl: kotlin.String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    iconUrl: kotlin.String?,
  ) -> T,
) : (SqlCursor) -> T {
  // Booleans are stored as 0/1 integers
  public override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getString(2)!!,
    cursor.getString(3),
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    cursor.getLong(6)!! == 1L,
    cursor.getLong(7)!! == 1L,
    cursor.getDouble(8)?.toFloat(),
    cursor.getString(9),
    cursor.getString(10)!!,
    cursor.getString(11)!!,
    cursor.getString(12)!!,
    cursor.getString(13),
  )
}
