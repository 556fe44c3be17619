/*
 * Maps one row of the program-exercises query to type T by reading twenty-two columns by index,
 * converting the integer and flag columns, and forwarding them all to the supplied mapper.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Only column 1 may be NULL; a NULL in any other column throws at !!. Column 5 is a Long cut down
 * by toInt, so values past Int range wrap. Columns 18 and 20 are true only for exactly 1.
 */
internal class SelectAllProgramExercisesCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    contentId: kotlin.String?,
    type: String,
    title: String,
    subtitle: String,
    duration: kotlin.Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    isLocked: kotlin.Boolean,
    createdAt: String,
    isCompleted: kotlin.Boolean,
    updatedAt: String,
  ) -> T,
) : (SqlCursor) -> T {
  // Booleans are stored as 0/1 integers
  public override fun invoke(cursor: SqlCursor): T = mapper(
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
    cursor.getLong(18)!! == 1L,
    cursor.getString(19)!!,
    cursor.getLong(20)!! == 1L,
    cursor.getString(21)!!,
  )
}
