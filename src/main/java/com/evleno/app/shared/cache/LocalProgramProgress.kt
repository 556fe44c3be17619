/*
 * Holds one cached program-progress record as an immutable value, with a readable multi-line text
 * form.
 */
package com.evleno.app.shared.cache

data class LocalProgramProgress(
  val id: String,
  val programId: String,
  val progress: Float?,
  val currentModule: String,
  val completedModulesCount: Int,
  val completed: Boolean,
  val updatedOn: String,
) {
  /**
   * Prints each field on its own line; a null progress shows as the word null.
   */
  override fun toString(): String = """
  |LocalProgramProgress [
  |  id: $id
  |  programId: $programId
  |  progress: $progress
  |  currentModule: $currentModule
  |  completedModulesCount: $completedModulesCount
  |  completed: $completed
  |  updatedOn: $updatedOn
  |]
  """.trimMargin()
}
