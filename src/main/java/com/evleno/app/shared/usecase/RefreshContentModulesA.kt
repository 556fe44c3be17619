/*
 * Refreshes modules, then module progresses, through the interactor's moduleRepository, one call
 * after the other.
 */
package com.evleno.app.shared.usecase

/**
 * Content overview refresh step.
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesA() {
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
