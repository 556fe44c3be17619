/*
 * Holds one module's progress record as an immutable data class, with progress as the only
 * nullable field.
 */
package com.evleno.app.shared.cache

data class LocalModuleProgress(
    val uuid: String,
    val moduleId: String,
    val progress: Float?,
    val completedExerciseIds: String,
    val completedExercisesCount: Int,
    val completed: Boolean,
    val updatedOn: String
) {
    /**
     * trimMargin strips everything up to each pipe and drops the blank first and last lines, so
     * output starts at the header and puts one field per line.
     */
    override fun toString(): String {
        return """
            |LocalModuleProgress [
            |  uuid: $uuid
            |  moduleId: $moduleId
            |  progress: $progress
            |  completedExerciseIds: $completedExerciseIds
            |  completedExercisesCount: $completedExercisesCount
            |  completed: $completed
            |  updatedOn: $updatedOn
            |]
        """.trimMargin()
    }
}
