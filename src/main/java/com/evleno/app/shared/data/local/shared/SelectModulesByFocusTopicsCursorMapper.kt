/*
 * Converts one module row from a focus-topics query into the mapper's result, reading nine String
 * columns by index.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectModulesByFocusTopicsCursorMapper(
  private val mapper: (
    id: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String?,
    exerciseIds: kotlin.String,
    duration: kotlin.String,
    imageUrl: kotlin.String?,
    focusTopics: kotlin.String,
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
  ) -> Any
) : kotlin.Function1<SqlCursor, Any> {
  /**
   * Columns 2 and 5 are passed on as nullable. Every other column is forced with !!, so a NULL in
   * any of them throws a NullPointerException before the mapper runs.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2),
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5),
    cursor.getString(6)!!,
    cursor.getString(7)!!,
    cursor.getString(8)!!
  )
}
