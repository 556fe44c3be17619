/*
 * Holds one cached program module with its started and completed flags, an optional progress
 * value, and its exercises packed into the single exerciseIds string, plus a multi-line toString
 * for logs.
 */
package com.evleno.app.shared.cache

data class LocalProgramModule(
    val id: String,
    val uuid: String?,
    val title: String,
    val subtitle: String?,
    val exerciseIds: String,
    val duration: String,
    val hasStarted: Boolean,
    val isCompleted: Boolean,
    val progress: Float?,
    val imageUrl: String?,
    val focusTopics: String,
    val createdAt: String,
    val updatedAt: String,
    val dateLastUsed: String?
) {
    /**
     * Uses the same trimMargin layout as the exercise record; a null uuid, subtitle, progress,
     * imageUrl or dateLastUsed prints as "null".
     */
    override fun toString(): String = """
  |LocalProgramModule [
  |  id: $id
  |  uuid: $uuid
  |  title: $title
  |  subtitle: $subtitle
  |  exerciseIds: $exerciseIds
  |  duration: $duration
  |  hasStarted: $hasStarted
  |  isCompleted: $isCompleted
  |  progress: $progress
  |  imageUrl: $imageUrl
  |  focusTopics: $focusTopics
  |  createdAt: $createdAt
  |  updatedAt: $updatedAt
  |  dateLastUsed: $dateLastUsed
  |]
  """.trimMargin()
}
