/*
 * Derives values from a TrainingOverview (its start state, the module to resume and the module
 * count) and builds one from cached program and training records plus modules and tools passed in
 * by the caller.
 */
@file:JvmName("TrainingOverviewKt")

package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalTraining

fun TrainingOverview.hasStarted(): Boolean {
    return hasStarted
}

// First module that is not completed yet, or the first one when all are done; null when there are none.
val TrainingOverview.nextModule: ModuleWithContent?
    get() {
        // For example, modules [done, pending, pending] give the second one, and [done, done] fall
        // back to the first.
        return modules.takeIf(List<ModuleWithContent>::isNotEmpty)?.run {
            find { !it.isCompleted } ?: first()
        }
    }

val TrainingOverview.numberOfModules: Int
    get() {
        return modules.size
    }

fun TrainingOverview.Companion.fromLocal(
    localProgram: LocalProgram,
    localTraining: LocalTraining?,
    modules: List<ModuleWithContent>,
    relatedTools: List<Tool>
): TrainingOverview {
    // With no training record the program counts as neither started nor completed; with a record
    // it counts as started, and completed follows that record's own flag.
    return TrainingOverview(
        id = localProgram.id,
        title = localProgram.title,
        subtitle = localProgram.subtitle,
        duration = localProgram.duration,
        modules = modules,
        overview = localProgram.overview,
        sessionDuration = localProgram.sectionDuration,
        takeAways = localProgram.takeAways,
        iconUrl = localProgram.iconUrl,
        relatedTools = relatedTools,
        hasStarted = localTraining != null,
        completed = localTraining != null && localTraining.completed
    )
}
