/*
 * Builds a LocalModuleExercise from 21 values, handing each to the constructor unchanged and in
 * the same order.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalModuleExercise

/**
 * The parameter list matches the exercise mapper except that hasBeenCompleted is missing, so
 * isDirty is the 21st value; only name may be null.
 */
private object LocalModuleExerciseMapper : (String, String?, String, String, String, Int, String, String, String, String, String, String, String, String, String, String, String, String, String, String, Boolean) -> LocalModuleExercise {
    /**
     * Values reach the constructor by position, so any reordering of these many String parameters
     * would compile and quietly put data in the wrong fields.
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
        createdAt: String,
        updatedAt: String,
        isDirty: Boolean,
    ): LocalModuleExercise = LocalModuleExercise(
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
        createdAt,
        updatedAt,
        isDirty,
    )
}
