/*
 * Holds one cached exercise as immutable values, with a multi-line toString for readable logs in
 * place of the generated one-line form. Fields that hold several items, such as choices, questions
 * and stepExerciseIds, are each kept as a single String, so any splitting happens outside this
 * class.
 */
package com.evleno.app.shared.cache

/**
 * As a data class, equals, hashCode and copy still cover every constructor property; uuid is the
 * only nullable one, so every other field must be supplied.
 */
data class LocalProgramExercise(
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
    val isFavourite: Boolean,
    val updatedAt: String
) {
    /**
     * trimMargin strips each line up to its '|' and drops the blank first and last lines, leaving
     * one "name: value" line per field; a null uuid prints as "null".
     */
    override fun toString(): String = """
  |LocalProgramExercise [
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
  |  isFavourite: $isFavourite
  |  updatedAt: $updatedAt
  |]
  """.trimMargin()
}
