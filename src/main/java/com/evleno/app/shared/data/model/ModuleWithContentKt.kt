@file:JvmName("ModuleWithContentKt")

package com.evleno.app.shared.data.model

/**
 * Returns null only when the module has no exercises. Otherwise it always returns one.
 */
fun ModuleWithContent.getNextExercise(): Exercise? {
    // Logic: Find the first exercise that is NOT completed.
    val exercises = exercises.takeIf { it.isNotEmpty() } ?: return null
    return exercises.firstOrNull { !it.isCompleted }
        ?: exercises[0] // Return the first if all are completed
}
