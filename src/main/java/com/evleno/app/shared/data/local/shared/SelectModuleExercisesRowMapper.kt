/*
 * Builds a LocalModuleExercise from the 21 decoded column values, passing each argument to the
 * constructor in the order it was received. Its Function21 signature has the same parameter types
 * as the mapper lambda of SelectModuleExercisesCursorMapper, so the two together turn a cursor row
 * into this type.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalModuleExercise

/**
 * As an object, this is a single stateless instance shared by every call. Only description may be
 * null.
 */
internal object SelectModuleExercisesRowMapper : kotlin.Function21<kotlin.String, kotlin.String?,
    kotlin.String, kotlin.String, kotlin.String, kotlin.Int, kotlin.String, kotlin.String,
    kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String,
    kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String, kotlin.String,
    kotlin.Boolean, LocalModuleExercise> {
  /**
   * Parameters are linked to fields only by position. Swapping two String parameters here would
   * still compile but would store values in the wrong fields.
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
    createdAt: kotlin.String,
    updatedAt: kotlin.String,
    isActive: kotlin.Boolean,
  ): LocalModuleExercise =
      LocalModuleExercise(id, description, type, title, subtitle, order, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices,
      stepExerciseIds, questions, result, introText, createdAt, updatedAt, isActive)
}
