package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleProgress
import com.evleno.app.shared.cache.LocalProgram

// Id lists are stored as a single "::"-joined string; an empty string means no ids.
fun String.splitIgnoreEmpty(delimiter: String): List<String> = if (length > 0) this.split(delimiter) else emptyList()

/**
 * An id containing "::" would be split into two ids.
 */
fun LocalProgram.getModuleIds(): List<String> =
    moduleIds.splitIgnoreEmpty("::")

fun LocalModule.getExerciseIds(): List<String> =
    exerciseIds.splitIgnoreEmpty("::")

/**
 * The column defaults to "", so a new progress row yields no completed ids.
 */
fun LocalModuleProgress.getCompletedExerciseIds(): List<String> =
    completedExerciseIds.splitIgnoreEmpty("::")
