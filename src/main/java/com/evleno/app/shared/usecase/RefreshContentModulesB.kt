/*
 * Uses moduleRepository to refresh modules first; if that call throws, progresses are never
 * refreshed.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesB() {
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
