/*
 * Serializable record of progress through one program, with helpers that derive completion state
 * by comparing the completed-ID lists against the module-to-exercises map.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteProgramProgress(
    val uuid: String,
    val programId: String,
    val createdOn: String,
    val updatedOn: String,
    val completedModulesIds: MutableList<String> = mutableListOf(),
    val completedExercisesIds: List<String> = emptyList(),
    val modulesExercises: Map<String, List<String>> = emptyMap()
) {
    fun isExerciseCompleted(exerciseId: String) = completedExercisesIds.contains(exerciseId)
    fun isModuleCompleted(moduleId: String) = completedModulesIds.contains(moduleId)
    /**
     * Picks the first module key, in map iteration order, not yet completed; if every key is
     * completed it returns the first key, and an empty map gives "".
     */
    fun getCurrentModuleId() = modulesExercises.keys.firstOrNull { moduleId -> !completedModulesIds.contains(moduleId) } ?: modulesExercises.keys.firstOrNull() ?: ""
    /**
     * Fraction of modules completed, e.g. 2 completed of 4 modules gives 0.5.
     */
    fun getProgress() = if (modulesExercises.isNotEmpty()) completedModulesIds.size.toFloat() / modulesExercises.size.toFloat() else 0f
    /**
     * Compares counts only, not which IDs.
     */
    fun isCompleted() = modulesExercises.isNotEmpty() && modulesExercises.size == completedModulesIds.size
}
