package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentModulesC() {
    // Sequential calls: a failure refreshing modules leaves progresses unrefreshed.
    moduleRepository.refreshModules()
    moduleRepository.refreshModuleProgresses()
}
