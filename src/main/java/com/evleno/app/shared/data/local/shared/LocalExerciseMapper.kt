/*
 * Builds a LocalExercise from 22 values by passing each one straight to the constructor in the
 * order received, with no checks or conversion.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalExercise

/**
 * Its 22-argument function type has the same parameter list as the mapper that
 * SelectAllExercisesMapper accepts; only name may be null.
 */
private object LocalExerciseMapper : (String, String?, String, String, String, Int, String, String, String, String, String, String, String, String, String, String, String, String, Boolean, String, String, Boolean) -> LocalExercise {
    /**
     * Arguments reach LocalExercise by position, not by name, and most are String, so swapping two
     * in either list would still compile but would mix up fields.
     */
    override fun invoke(
        id: String,
        name: String?,
        type: String,
        title: String,
        subtitle: String,
        exerciseOrder: Int,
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
        hasBeenCompleted: Boolean,
        createdAt: String,
        updatedAt: String,
        isDirty: Boolean,
    ): LocalExercise = LocalExercise(
        id,
        name,
        type,
        title,
        subtitle,
        exerciseOrder,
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
        hasBeenCompleted,
        createdAt,
        updatedAt,
        isDirty,
    )
}
