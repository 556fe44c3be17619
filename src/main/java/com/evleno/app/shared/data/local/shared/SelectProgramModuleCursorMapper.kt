/*
 * Turns one program-module row from a SqlCursor into a value through a supplied fourteen-argument
 * function; given SelectProgramModuleRowMapper it yields LocalProgramModule objects. Cursor
 * indexes 0 to 13 must match the query's column order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectProgramModuleCursorMapper<out T : Any>(
  private val mapper: (
    id: String,
    subtitle: String?,
    title: String,
    image_url: String?,
    exercise_ids: String,
    duration: String,
    enabled: Boolean,
    completed: Boolean,
    progress: Float?,
    icon_url: String?,
    focus_topics: String,
    created_at: String,
    updated_at: String,
    notes: String?
  ) -> T
) : Function1<SqlCursor, T> {
  /**
   * subtitle, image_url, progress, icon_url and notes may be null and pass through as null, while
   * the rest throw on null via !!. progress is read as Double and narrowed to Float, so 0.1
   * becomes the nearest Float, 0.1f.
   */
  override operator fun invoke(cursor: SqlCursor): T = mapper(
    /* id */cursor.getString(0)!!,
    /* subtitle */cursor.getString(1),
    /* title */cursor.getString(2)!!,
    /* image_url */cursor.getString(3),
    /* exercise_ids */cursor.getString(4)!!,
    /* duration */cursor.getString(5)!!,
    /* enabled */cursor.getLong(6)!! == 1L,
    /* completed */cursor.getLong(7)!! == 1L,
    /* progress */cursor.getDouble(8)?.toFloat(),
    /* icon_url */cursor.getString(9),
    /* focus_topics */cursor.getString(10)!!,
    /* created_at */cursor.getString(11)!!,
    /* updated_at */cursor.getString(12)!!,
    /* notes */cursor.getString(13)
  )
}
