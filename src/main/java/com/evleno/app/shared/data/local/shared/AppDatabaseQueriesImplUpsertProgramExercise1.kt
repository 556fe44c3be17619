/*
 * Binds eighteen values of one exercise row to a prepared statement when invoked, with id last at
 * index 18. It has no type field, so compared with the nineteen-value exercise binders every
 * content field sits one index lower, for example duration at 3 instead of 5.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertProgramExercise1(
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
  private val `result`: String,
  private val introText: String,
  private val createdAt: String,
  private val updatedAt: String,
  private val id: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Each bind reads a field captured at construction, so one instance writes the same values every
   * time it is invoked.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, title)
    statement.bindString(2, subtitle)
    // duration is the only integer and is widened with toLong.
    statement.bindLong(3, duration.toLong())
    statement.bindString(4, focusTopics)
    statement.bindString(5, imageUrl)
    statement.bindString(6, recommendation)
    statement.bindString(7, textOrTranscript)
    statement.bindString(8, audioUrl)
    statement.bindString(9, userInput)
    statement.bindString(10, placeholder)
    statement.bindString(11, choices)
    statement.bindString(12, stepExerciseIds)
    statement.bindString(13, questions)
    statement.bindString(14, `result`)
    statement.bindString(15, introText)
    statement.bindString(16, createdAt)
    statement.bindString(17, updatedAt)
    statement.bindString(18, id)
  }
}
