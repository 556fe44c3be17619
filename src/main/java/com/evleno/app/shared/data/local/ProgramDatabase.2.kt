package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.cache.LocalProgramModule

/**
 * Arguments are positional, so they must follow LocalModule's constructor order; the program-only
 * columns are dropped.
 */
fun LocalProgramModule.toLocalModule() = LocalModule(id, title, subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt)

/**
 * Positional, in LocalExercise's order: updatedAt comes before isFavourite, although the
 * LocalProgramExercise table lists them the other way round.
 */
fun LocalProgramExercise.toLocalExercise(): LocalExercise = LocalExercise(
    id,
    uuid,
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
    completed,
    createdAt,
    updatedAt,
    isFavourite,
)

/**
 * An empty exerciseIds string gives an empty list.
 */
fun LocalProgramModule.getExerciseIds(): List<String> = exerciseIds.splitIgnoreEmpty("::")
