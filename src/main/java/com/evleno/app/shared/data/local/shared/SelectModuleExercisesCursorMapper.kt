/*
 * Turns one row of a module-exercise query into whatever the supplied mapper builds, reading 21
 * columns by fixed index in the mapper's parameter order. Only column 1 may be null. Every other
 * read is forced with !!, so a NULL in any of those columns throws a NullPointerException before
 * the mapper runs.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Columns are read by position and never by name, so the mapper's parameter order must match the
 * query's column order.
 */
internal class SelectModuleExercisesCursorMapper(
  private val mapper: (
    id: kotlin.String,
    description: kotlin.String?,
    type: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String,
    order: kotlin.Int,
    focusTopics: kotlin.String,
    imageUrl: kotlin.String,
    recommendation: kotlin.String,
    textOrTranscript: kotlin.String,
    audioUrl: kotlin.String,
    userInput: kotlin.String,
    placeholder: kotlin.String,
    choices: kotlin.String,
    stepExerciseIds: kotlin.String,
    questions: kotlin.String,
    result: kotlin.String,
    introText: kotlin.String,
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
    isActive: kotlin.Boolean,
  ) -> Any
) : kotlin.Function1<SqlCursor, Any> {
  /**
   * Column 5 is read as a Long and narrowed with toInt, so a stored 2147483648 would wrap to
   * -2147483648. Column 20 is true only when it equals 1L.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getString(2)!!,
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
    cursor.getString(13)!!,
    cursor.getString(14)!!,
    cursor.getString(15)!!,
    cursor.getString(16)!!,
    cursor.getString(17)!!,
    cursor.getString(18)!!,
    cursor.getString(19)!!,
    cursor.getLong(20)!! == 1L
  )
}
