/*
 * Produces LocalExercise values from standalone-exercise rows. Its function type matches
 * StandaloneExerciseCursorMapper's mapper, so it can serve as that argument.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalExercise

/**
 * Lambda parameters are bound by position, not by name: minutes receives
 * at_least_time_to_complete, stepExerciseIds receives exercise_order, questions receives items,
 * and introText receives completed_message. The constructor call keeps that same order, so adding
 * a column means updating the type, the lambda and the call together.
 */
private val StandaloneExerciseRowFactory:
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
  { id, parent_id, type, title, subtitle, minutes, focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl,
    userInput, placeholder, choices, stepExerciseIds, questions, result, introText, isLocked,
    createdAt, updatedAt, isFavorite ->

      LocalExercise(
        id,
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
