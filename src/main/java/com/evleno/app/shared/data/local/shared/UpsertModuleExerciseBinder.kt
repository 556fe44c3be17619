/*
 * Binds the same eighteen values in the same order as UpsertExerciseBinder, from title at position
 * 1 through id at position 18, to a prepared statement; all are Strings except duration, which is
 * widened to Long.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpsertModuleExerciseBinder(
  private val title: String,
  private val subtitle: String,
  private val duration: Int,
  private val focusTopics: String,
  private val imageUrl: String,
  private val recommendation: String,
  private val textOrTranscript: String,
  private val audioUrl: String,
  private val userInput: String,
  private val placeholder: String,
  private val choices: String,
  private val stepExerciseIds: String,
  private val questions: String,
  private val result: String,
  private val introText: String,
  private val createdAt: String,
  private val updatedAt: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindString(1, title)
    execute.bindString(2, subtitle)
    execute.bindLong(3, duration.toLong())
    execute.bindString(4, focusTopics)
    execute.bindString(5, imageUrl)
    execute.bindString(6, recommendation)
    execute.bindString(7, textOrTranscript)
    execute.bindString(8, audioUrl)
    execute.bindString(9, userInput)
    execute.bindString(10, placeholder)
    execute.bindString(11, choices)
    execute.bindString(12, stepExerciseIds)
    execute.bindString(13, questions)
    execute.bindString(14, result)
    execute.bindString(15, introText)
    execute.bindString(16, createdAt)
    execute.bindString(17, updatedAt)
    // The id is bound last at position 18, so the placeholders for all seventeen data values must
    // come before it in the statement.
    execute.bindString(18, id)
  }
}
