/*
 * Refreshes exercises, then exercise progresses, through the interactor's exerciseRepository, one
 * call after the other.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentExercisesB() {
    exerciseRepository.refreshExercises()
    exerciseRepository.refreshExerciseProgresses()
}
