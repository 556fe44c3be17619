/*
 * Holds the nineteen values of one exercise row. When invoked with a prepared statement, it binds
 * them to indexes 1 through 19, with id first and updatedAt last. The class is itself a function
 * from statement to Unit, so an instance can be passed wherever a binder lambda is expected.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class AppDatabaseQueriesImplUpsertModuleExercise2(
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
  private val `result`: String,
  private val introText: String,
  private val createdAt: String,
  private val updatedAt: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indexes must follow the statement's placeholder order. duration is the only integer and is
   * widened with toLong, so no Int value can overflow.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(1, id)
    statement.bindString(2, type)
    statement.bindString(3, title)
    statement.bindString(4, subtitle)
    statement.bindLong(5, duration.toLong())
    statement.bindString(6, focusTopics)
    statement.bindString(7, imageUrl)
    statement.bindString(8, recommendation)
    statement.bindString(9, textOrTranscript)
    statement.bindString(10, audioUrl)
    statement.bindString(11, userInput)
    statement.bindString(12, placeholder)
    statement.bindString(13, choices)
    statement.bindString(14, stepExerciseIds)
    statement.bindString(15, questions)
    statement.bindString(16, `result`)
    statement.bindString(17, introText)
    statement.bindString(18, createdAt)
    statement.bindString(19, updatedAt)
  }
}
