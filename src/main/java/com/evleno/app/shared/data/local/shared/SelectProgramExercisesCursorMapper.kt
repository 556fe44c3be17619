/*
 * Reads one program-exercise row from a SqlCursor and hands its twenty-two column values, in
 * column order, to a caller-supplied function that builds the result. Column positions are fixed,
 * from index 0 for id to index 21 for updated_at, so the query's select list must keep exactly
 * this order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectProgramExercisesCursorMapper<out T : Any>(
  private val mapper: (
    id: String,
    description: String?,
    type: String,
    title: String,
    subtitle: String,
    position: Int,
    focus_topics: String,
    image_url: String,
    recommendation: String,
    text_or_transcript: String,
    audio_url: String,
    user_input: String,
    placeholder: String,
    choices: String,
    step_exercise_ids: String,
    questions: String,
    result: String,
    intro_text: String,
    is_enabled: Boolean,
    created_at: String,
    is_completed: Boolean,
    updated_at: String
  ) -> T
) : Function1<SqlCursor, T> {
  /**
   * Only description may be null; every other column is unwrapped with !!, so a null there throws.
   * A flag is true only when stored as exactly 1, so 2 or -1 read as false. position narrows a
   * Long with toInt, so 2147483648 would wrap to -2147483648.
   */
  override operator fun invoke(cursor: SqlCursor): T = mapper(
    /* id */cursor.getString(0)!!,
    /* description_ */cursor.getString(1),
    /* type */cursor.getString(2)!!,
    /* title */cursor.getString(3)!!,
    /* subtitle */cursor.getString(4)!!,
    /* position_ */cursor.getLong(5)!!.toInt(),
    /* focus_topics */cursor.getString(6)!!,
    /* image_url */cursor.getString(7)!!,
    /* recommendation */cursor.getString(8)!!,
    /* text_or_transcript */cursor.getString(9)!!,
    /* audio_url */cursor.getString(10)!!,
    /* user_input */cursor.getString(11)!!,
    /* placeholder */cursor.getString(12)!!,
    /* choices */cursor.getString(13)!!,
    /* step_exercise_ids */cursor.getString(14)!!,
    /* questions */cursor.getString(15)!!,
    /* result_ */cursor.getString(16)!!,
    /* intro_text */cursor.getString(17)!!,
    /* is_enabled */cursor.getLong(18)!! == 1L,
    /* created_at */cursor.getString(19)!!,
    /* is_completed */cursor.getLong(20)!! == 1L,
    /* updated_at */cursor.getString(21)!!
  )
}
