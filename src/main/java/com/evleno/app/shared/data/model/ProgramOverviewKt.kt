/*
 * Helpers that read from a ProgramOverview and build one from cached program and progress records,
 * with a fixed JVM class name for Java callers.
 */
@file:JvmName("ProgramOverviewKt")

package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalProgramProgress
import com.evleno.app.shared.data.local.splitIgnoreEmpty

/**
 * Returns the first module not yet completed, or the first module once all are done. For example,
 * [done, open, open] gives the second module, [done, done] gives the first, and an empty list
 * gives null.
 */
fun ProgramOverview.getNextModule(): Module? {
    return modules.takeIf { it.isNotEmpty() }
        ?.let { it.find { module -> !module.isCompleted } ?: it.first() }
}

fun ProgramOverview.getNumberOfModules(): Int {
    return modules.size
}

fun ProgramOverview.hasStarted() = hasStarted

/**
 * hasStarted is true whenever a progress record exists, even an incomplete one. A null record
 * makes both flags false. Focus topics are split on "::" by splitIgnoreEmpty.
 */
fun ProgramOverview.Companion.fromLocal(
    localProgram: LocalProgram,
    localProgramProgress: LocalProgramProgress?,
    modules: List<Module>,
    isFavourite: Boolean
) = ProgramOverview(
    id = localProgram.id,
    title = localProgram.title,
    subtitle = localProgram.subtitle,
    sessionDuration = localProgram.sectionDuration,
    duration = localProgram.duration,
    iconUrl = localProgram.iconUrl,
    overview = localProgram.overview,
    takeAways = localProgram.takeAways,
    modules = modules,

    hasStarted = localProgramProgress != null,
    completed = localProgramProgress?.completed ?: false,

    focusTopics = localProgram.focusTopics.splitIgnoreEmpty("::"),
    isFavourite = isFavourite,
)
