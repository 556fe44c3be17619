/*
 * Holds one exercise as received remotely, and flattens its nested result, steps, choices and
 * questions into strings using Exercise's shared json instance.
 */
package com.evleno.app.shared.data.remote.model

import com.evleno.app.shared.data.model.exercises.Exercise.Companion.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Every property has a default, so kotlinx.serialization fills fields missing from the input
 * instead of failing.
 */
@Serializable
data class RemoteExercise(
    val id: String = "",
    val title: String = "",
    val subtitle: String? = "",
    val type: String = "",
    val tags: List<String?> = listOf(),
    val duration: Int = 5,
    val focusTopics: List<String?> = listOf(),
    val audioURL: String = "",
    val imageURL: String = "",
    val recommendation: String = "",
    val textOrTranscript: String = "",
    val introductionText: String = "",
    val availableStandalone: Boolean = false,
    val placeholder: String = "",
    val choices: List<RemoteChoice> = listOf(),
    val steps: List<RemoteExercise> = listOf(),
    val questions: List<RemoteRatingQuestion> = listOf(),
    val result: RemoteResult? = null,
    val userInput: String? = "",
    val createdAt: String? = "",
    val updatedAt: String? = "",
) {
     /**
      * A null result gives an empty string rather than JSON.
      */
     val resultAsString: String get() {
        return if (result != null) json.encodeToString(result) else ""
    }

    /**
     * Keeps only each step's id: ids a and b give a::b, and no steps give an empty string.
     */
    val stepsAsExerciseIdsString: String get() {
        return this.steps.map { it.id }.joinToString("::")
    }

    val choicesAsString: String get() {
        return choices.map{ json.encodeToString(it)}.joinToString("::")
    }

    /**
     * Same scheme as choicesAsString: one JSON object per question, joined by ::.
     */
    val questionsAsString: String get() {
        return questions.map { json.encodeToString(it) }.joinToString("::")
    }
}
