/*
 * Holds one cached exercise as a flat data class in which every field is a String, Int or Boolean,
 * so fields such as choices and questions are single strings. Equality, hashCode and copy compare
 * all 22 properties; only toString is hand-written.
 */
package com.evleno.app.shared.cache

/**
 * uuid is the only nullable property, so every other value must be supplied non-null.
 */
data class LocalExercise(
    val id: String,
    val uuid: String?,
    val type: String,
    val title: String,
    val subtitle: String,
    val duration: Int,
    val focusTopics: String,
    val imageUrl: String,
    val recommendation: String,
    val textOrTranscript: String,
    val audioUrl: String,
    val userInput: String,
    val placeholder: String,
    val choices: String,
    val stepExerciseIds: String,
    val questions: String,
    val result: String,
    val introText: String,
    val completed: Boolean,
    val createdAt: String,
    val updatedAt: String,
    val isFavourite: Boolean
) {

    /**
     * trimMargin drops the blank first and last lines and everything up to each '|', leaving one
     * 'name: value' line per property; a null uuid prints as 'uuid: null'.
     */
    override fun toString() = """
        |LocalExercise [
        |  id: $id
        |  uuid: $uuid
        |  type: $type
        |  title: $title
        |  subtitle: $subtitle
        |  duration: $duration
        |  focusTopics: $focusTopics
        |  imageUrl: $imageUrl
        |  recommendation: $recommendation
        |  textOrTranscript: $textOrTranscript
        |  audioUrl: $audioUrl
        |  userInput: $userInput
        |  placeholder: $placeholder
        |  choices: $choices
        |  stepExerciseIds: $stepExerciseIds
        |  questions: $questions
        |  result: $result
        |  introText: $introText
        |  completed: $completed
        |  createdAt: $createdAt
        |  updatedAt: $updatedAt
        |  isFavourite: $isFavourite
        |]
        """.trimMargin()
}
