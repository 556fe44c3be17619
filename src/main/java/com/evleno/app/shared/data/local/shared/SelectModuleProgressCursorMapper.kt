/*
 * Reads one module-progress row from a SqlCursor by column index and hands the seven values to the
 * supplied mapper, returning its result.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectModuleProgressCursorMapper(
  private val mapper: (
    uuid: kotlin.String,
    moduleId: kotlin.String,
    progress: kotlin.Float?,
    completedExerciseIds: kotlin.String,
    completedOn: kotlin.Int,
    isCompleted: kotlin.Boolean,
    updatedOn: kotlin.String,
  ) -> Any
) : kotlin.Function1<SqlCursor, Any> {
  /**
   * Column 2 stays null when the column is NULL and is otherwise narrowed from Double to Float.
   * Column 5 is true only for 1L, and the other reads throw on NULL.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getDouble(2)?.toFloat(),
    cursor.getString(3)!!,
    cursor.getLong(4)!!.toInt(),
    cursor.getLong(5)!! == 1L,
    cursor.getString(6)!!
  )
}
