package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesA() {
    // Runs sequentially; if the module refresh throws, progresses are never refreshed.
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
