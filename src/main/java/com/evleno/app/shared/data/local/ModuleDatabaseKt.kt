/*
 * Converts a stored module exercise into a LocalExercise by copying each field of the same name.
 * completed is always set to false, so module completion is never carried into the result.
 */
@file:JvmName("ModuleDatabaseKt")

package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModuleExercise

fun LocalModuleExercise.toLocalExercise(): LocalExercise = LocalExercise(
    id = id,
    uuid = uuid,
    type = type,
    title = title,
    subtitle = subtitle,
    duration = duration,
    focusTopics = focusTopics,
    imageUrl = imageUrl,
    recommendation = recommendation,
    textOrTranscript = textOrTranscript,
    audioUrl = audioUrl,
    userInput = userInput,
    placeholder = placeholder,
    choices = choices,
    stepExerciseIds = stepExerciseIds,
    questions = questions,
    result = result,
    introText = introText,
    completed = false,
    createdAt = createdAt,
    updatedAt = updatedAt,
    isFavourite = isFavourite
)
