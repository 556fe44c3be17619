/*
 * Holds one cached training record as an immutable data class; completed module, topic and
 * exercise ids are each kept as a single string.
 */
package com.evleno.app.shared.cache

data class LocalTraining(
    val id: String,
    val programId: String,
    val progress: Float?,
    val currentModule: String,
    val completedModulesCount: Int,
    val completedModulesIds: String,
    val completedTopicsIds: String,
    val completedExercisesIds: String,
    val completed: Boolean,
    val updatedOn: String,
) {
    /**
     * Replaces the generated one-line toString; trimMargin cuts each line up to its leading bar
     * and drops the blank first and last lines.
     */
    override fun toString(): String = """
  |LocalTraining [
  |  id: $id
  |  programId: $programId
  |  progress: $progress
  |  currentModule: $currentModule
  |  completedModulesCount: $completedModulesCount
  |  completedModulesIds: $completedModulesIds
  |  completedTopicsIds: $completedTopicsIds
  |  completedExercisesIds: $completedExercisesIds
  |  completed: $completed
  |  updatedOn: $updatedOn
  |]
  """.trimMargin()
}
