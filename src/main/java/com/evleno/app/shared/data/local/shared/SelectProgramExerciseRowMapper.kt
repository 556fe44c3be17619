/*
 * Creates a LocalProgramExercise from the 22 values produced by SelectProgramExerciseCursorMapper,
 * forwarding each argument to the constructor unchanged and in order.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalProgramExercise

/**
 * A stateless singleton whose Function22 signature has the same parameter types as that cursor
 * mapper's lambda, so it can be passed wherever that lambda is expected.
 */
internal object SelectProgramExerciseRowMapper : kotlin.Function22<kotlin.String, kotlin.String?,
    kotlin.String, kotlin.String, kotlin.String, kotlin.Int, kotlin.String, kotlin.String,
    kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String,
    kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.Boolean, kotlin.String,
    kotlin.Boolean, kotlin.String, LocalProgramExercise> {
  /**
   * Parameters are linked to fields only by order. isLocked and isCompleted are both Boolean, and
   * createdAt and updatedAt are both String, so swapping either pair would still compile but would
   * store values in the wrong fields.
   */
  public override operator fun invoke(
    id: kotlin.String,
    description: kotlin.String?,
    type: kotlin.String,
    title: kotlin.String,
    subtitle: kotlin.String,
    order: kotlin.Int,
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
  ): LocalProgramExercise = LocalProgramExercise(id, description, type, title, subtitle, order,
      focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder,
      choices, stepExerciseIds, questions, result, introText, isLocked, createdAt, isCompleted,
      updatedAt)
}
