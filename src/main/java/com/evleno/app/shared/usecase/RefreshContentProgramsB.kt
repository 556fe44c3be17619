/*
 * Uses programRepository to refresh overviews first; if that call throws, progress is never
 * refreshed.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsB() {
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
