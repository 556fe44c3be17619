/*
 * Converts one cursor row with the same 22-column exercise layout as ExerciseCursorMapper into a
 * caller-chosen T, passing the values by position to the supplied function.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

private class StandaloneExerciseCursorMapper<T : Any>(
  private val mapper: (
    id: String,
    parent_id: String?,
    type: String,
    title: String,
    subtitle: String,
    at_least_time_to_complete: Int,
    focus: String,
    image_url: String,
    recommendation_message: String,
    text_or_transcript: String,
    audio_url: String,
    user_input_title: String,
    placeholder: String,
    choices: String,
    exercise_order: String,
    items: String,
    correct_option: String,
    completed_message: String,
    is_locked: Boolean,
    created_at: String,
    updated_at: String,
    is_favorite: Boolean,
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Only index 1 may be NULL; any other NULL fails its !! with NullPointerException. Index 5
   * becomes an Int through toInt, which wraps values outside Int range. Indices 18 and 21 map 1 to
   * true and every other number, such as 0, to false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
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
    cursor.getString(20)!!,
    cursor.getLong(21)!! == 1L,
  )
}
