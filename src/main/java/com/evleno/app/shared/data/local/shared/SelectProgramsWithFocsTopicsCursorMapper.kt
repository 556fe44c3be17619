/*
 * Maps one program row, including its focus_topics column, from a SqlCursor into whatever the
 * supplied thirteen-argument function builds; SelectProgramsWithFocsTopicsRowMapper builds a
 * LocalProgram. Column indexes 0 to 12 must follow the query's select order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

internal class SelectProgramsWithFocsTopicsCursorMapper<out T : Any>(
  private val mapper: (
    id: String,
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    sort_order: Int,
    section_duration: String,
    take_aways: String,
    icon_url: String,
    module_ids: String,
    related_content: String,
    created_at: String,
    focus_topics: String
  ) -> T
) : Function1<SqlCursor, T> {
  /**
   * subtitle is the only nullable column, and any other null throws through !!. sort_order arrives
   * as Long and is narrowed with toInt, so a value of 2147483648 would become -2147483648.
   */
  override operator fun invoke(cursor: SqlCursor): T = mapper(
    /* id */cursor.getString(0)!!,
    /* title */cursor.getString(1)!!,
    /* subtitle */cursor.getString(2),
    /* duration */cursor.getString(3)!!,
    /* overview */cursor.getString(4)!!,
    /* sort_order */cursor.getLong(5)!!.toInt(),
    /* section_duration */cursor.getString(6)!!,
    /* take_aways */cursor.getString(7)!!,
    /* icon_url */cursor.getString(8)!!,
    /* module_ids */cursor.getString(9)!!,
    /* related_content */cursor.getString(10)!!,
    /* created_at */cursor.getString(11)!!,
    /* focus_topics */cursor.getString(12)!!
  )
}
