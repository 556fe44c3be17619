/*
 * Refreshes program overviews, then program progress, through the interactor's programRepository,
 * one call after the other.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsA() {
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
