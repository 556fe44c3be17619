package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesB() {
    // Progress refresh starts only after modules finish; an exception skips it.
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
