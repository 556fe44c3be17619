/*
 * Builds a LocalExercise from the 22 exercise values in the order ExerciseCursorMapper reads them.
 * The function types match, so this lambda fits as that mapper's argument.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalExercise

/**
 * The lambda's parameter names differ from the declared type's, for example minutes for
 * at_least_time_to_complete and result for correct_option. Kotlin binds lambda parameters by
 * position, so each value reaches the LocalExercise constructor in the listed order. Reordering
 * either list can silently swap same-typed fields.
 */
private val ExerciseRowFactory:
    (
    id: String,
    parent_id: String?,
    type: String,
    title: String,
    subtitle: String,
    at_least_time_to_complete: Int,
    focus: String,
    image_url: String,
    recommendation_message: String,
    text_or_transcript: String,
    audio_url: String,
    user_input_title: String,
    placeholder: String,
    choices: String,
    exercise_order: String,
    items: String,
    correct_option: String,
    completed_message: String,
    is_locked: Boolean,
    created_at: String,
    updated_at: String,
    is_favorite: Boolean,
  ) -> LocalExercise =
  { id_, parent_id, type, title, subtitle, minutes, focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl,
    userInput, placeholder, choices, stepExerciseIds, questions, result, introText, isLocked, createdAt,
    updatedAt, isFavorite ->

      LocalExercise(
        id_,
        parent_id,
        type,
        title,
        subtitle,
        minutes,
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
        updatedAt,
        isFavorite
      )
}
