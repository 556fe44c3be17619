/*
 * Holds one exercise record as immutable values, with equality, hashCode and copy generated from
 * its twenty-one constructor properties, and prints every property on its own labelled line.
 */
package com.evleno.app.shared.cache

/**
 * Only uuid may be null; duration is the sole integer and isFavourite the sole flag, while the
 * remaining eighteen properties are non-null strings.
 */
data class LocalModuleExercise(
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
    val createdAt: String,
    val updatedAt: String,
    val isFavourite: Boolean
) {
    override fun toString(): String {
        // trimMargin removes the indentation through each '|' marker and discards the blank first
        // and last lines, so the output starts at the header and ends at the closing bracket; a
        // null uuid prints as null.
        return """
          |LocalModuleExercise [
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
          |  createdAt: $createdAt
          |  updatedAt: $updatedAt
          |  isFavourite: $isFavourite
          |]
          """.trimMargin()
    }
}
