/*
 * Builds a LocalProgramExercise from the twenty-two values that SelectProgramExercisesCursorMapper
 * extracts, so it can serve as that mapper's builder function. Its parameter types match that
 * function slot by slot.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramExercise

internal object SelectProgramExercisesRowMapper : (String, String?, String, String, String, Int, String,
    String, String, String, String, String, String, String, String, String, String, String, Boolean, String,
    Boolean, String) -> LocalProgramExercise {
  /**
   * Arguments reach the constructor positionally, in arrival order; since most neighbours are
   * String, swapping two parameters here would still compile but silently put, say, imageUrl into
   * audioUrl.
   */
  override operator fun invoke(
    id: String,
    description: String?,
    type: String,
    title: String,
    subtitle: String,
    position: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    isEnabled: Boolean,
    createdAt: String,
    isCompleted: Boolean,
    updatedAt: String
  ): LocalProgramExercise = LocalProgramExercise(
    id,
    description,
    type,
    title,
    subtitle,
    position,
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
    isEnabled,
    createdAt,
    isCompleted,
    updatedAt
  )
}
