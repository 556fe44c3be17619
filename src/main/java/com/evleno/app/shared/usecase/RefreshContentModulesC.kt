/*
 * Refreshes modules and then module progresses, with the second call starting only after the first
 * returns.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesC() {
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
