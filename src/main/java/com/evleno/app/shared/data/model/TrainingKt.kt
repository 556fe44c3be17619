/*
 * Turns cached program rows into Training values and tests whether one is underway; fromLocal
 * treats a missing progress row as not started and splits '::'-joined strings into lists.
 */
@file:JvmName("TrainingKt")

package com.evleno.app.shared.data.model

import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalProgramProgress
import com.evleno.app.shared.data.local.splitIgnoreEmpty

/**
 * Progress 100f with completed false still counts as not in progress.
 */
fun Training.isInProgress() = hasStarted && progress < 100f && !completed
/**
 * A null progress row yields a null uuid, zero progress and counts, false flags and an empty
 * updatedOn.
 */
fun Training.Companion.fromLocal(localProgram: LocalProgram, localProgramProgress: LocalProgramProgress?, isFavourite: Boolean) = Training(
    id = localProgram.id,
    uuid = localProgramProgress?.id,
    title = localProgram.title,
    subtitle = localProgram.subtitle,
    overview = localProgram.overview,
    modulesCount = localProgram.modulesCount,
    completedModulesCount = localProgramProgress?.completedModulesCount ?: 0,
    sessionDuration = localProgram.sectionDuration,
    takeAways = localProgram.takeAways,
    iconUrl = localProgram.iconUrl,
    hasStarted = localProgramProgress != null,
    completed = localProgramProgress?.completed ?: false,
    progress = localProgramProgress?.progress ?: 0f,
    updatedOn = localProgramProgress?.updatedOn ?: "",
    createdAt = localProgram.createdAt,
    focusTopics = localProgram.focusTopics.splitIgnoreEmpty("::"),
    isFavourite = isFavourite,
    relatedContent = localProgram.relatedContent.splitIgnoreEmpty("::")
)
