/*
 * Maps one program-exercise row from a SqlCursor to the supplied mapper's result, reading 22
 * columns by position. Column 1 is the only nullable read. The rest are forced with !! and throw
 * on NULL.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Compared with SelectModuleExercisesCursorMapper, this lambda adds isLocked and isCompleted and
 * drops isActive, so neither mapper lambda can be used in place of the other.
 */
internal class SelectProgramExerciseCursorMapper(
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
    isLocked: kotlin.Boolean,
    createdAt: kotlin.String,
    isCompleted: kotlin.Boolean,
    updatedAt: kotlin.String,
  ) -> Any
) : kotlin.Function1<SqlCursor, Any> {
  /**
   * Columns 18 and 20 are booleans decoded as getLong == 1L, so only exactly 1 means true and 0 or
   * 2 both give false. Column 5 is narrowed from Long to Int with toInt.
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
    cursor.getLong(18)!! == 1L,
    cursor.getString(19)!!,
    cursor.getLong(20)!! == 1L,
    cursor.getString(21)!!
  )
}
