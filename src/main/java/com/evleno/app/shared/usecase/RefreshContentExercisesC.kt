/*
 * Uses exerciseRepository to refresh exercises first; if that call throws, progresses are never
 * refreshed.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentExercisesC() {
    exerciseRepository.refreshExercises()
    exerciseRepository.refreshExerciseProgresses()
}
