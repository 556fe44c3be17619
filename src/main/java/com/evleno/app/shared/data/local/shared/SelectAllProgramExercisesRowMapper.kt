/*
 * Creates a LocalProgramExercise from twenty-two column values in query order; its signature
 * equals the function type SelectAllProgramExercisesCursorMapper takes, so that cursor mapper can
 * feed it directly.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramExercise

/**
 * The two Booleans sit at zero-based positions 18 and 20 with a String between them, matching
 * isLocked, createdAt and isCompleted in the cursor's column order.
 */
internal object SelectAllProgramExercisesRowMapper : (
  kotlin.String,
  kotlin.String?,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.Int,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.String,
  kotlin.Boolean,
  kotlin.String,
  kotlin.Boolean,
  kotlin.String,
) -> LocalProgramExercise {
  /**
   * Every argument is forwarded by position and most are Strings, so this order must match the
   * LocalProgramExercise constructor exactly, or fields will swap without a compile error.
   */
  override  fun invoke(
    id: kotlin.String,
    contentId: kotlin.String?,
    type: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String,
    duration: kotlin.Int,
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
  ) = LocalProgramExercise(
    id,
    contentId,
    type,
    title,
    subtitle,
    duration,
    focusTopics,
    imageUrl,
    recommendation,
    textOrTranscript,
    audioUrl,
    userInput,
    placeholder,
    choices,
    stepExerciseIds,
    questions,
    result,
    introText,
    isLocked,
    createdAt,
    isCompleted,
    updatedAt
  )
}
