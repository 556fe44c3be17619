/*
 * Splits the "::"-joined id strings of cached programs and modules into id lists.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalProgram

/**
 * Unlike plain split, empty input gives no elements.
 */
fun String.splitIgnoreEmpty(delimiter: String): List<String> {
    return if (this.isEmpty()) emptyList() else this.split(delimiter)
}

fun LocalProgram.getModuleIds() = moduleIds.splitIgnoreEmpty("::")
fun LocalModule.getExerciseIds() = exerciseIds.splitIgnoreEmpty("::")
