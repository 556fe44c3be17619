/*
 * Refreshes program overviews and then program progress, with the second call starting only after
 * the first returns.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsC() {
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
