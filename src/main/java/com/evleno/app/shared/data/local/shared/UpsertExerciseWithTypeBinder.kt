/*
 * Binds nineteen exercise values to a prepared statement, starting with the id at position 1 and a
 * type at position 2, followed by the seventeen fields that UpsertExerciseBinder binds, here at
 * positions 3 to 19. Only duration is not a String; it is widened from Int to Long.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class UpsertExerciseWithTypeBinder(
  private val id: String,
  private val type: String,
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
) : Function1<SqlPreparedStatement, Unit> {
  public override fun invoke(execute: SqlPreparedStatement): Unit {
    // Id and type come first, so every later field sits two positions higher than in
    // UpsertExerciseBinder, for example title at 3 instead of 1 and updatedAt at 19 instead of 17.
    execute.bindString(1, id)
    execute.bindString(2, type)
    execute.bindString(3, title)
    execute.bindString(4, subtitle)
    execute.bindLong(5, duration.toLong())
    execute.bindString(6, focusTopics)
    execute.bindString(7, imageUrl)
    execute.bindString(8, recommendation)
    execute.bindString(9, textOrTranscript)
    execute.bindString(10, audioUrl)
    execute.bindString(11, userInput)
    execute.bindString(12, placeholder)
    execute.bindString(13, choices)
    execute.bindString(14, stepExerciseIds)
    execute.bindString(15, questions)
    execute.bindString(16, result)
    execute.bindString(17, introText)
    execute.bindString(18, createdAt)
    execute.bindString(19, updatedAt)
  }
}
