package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsC() {
    // Sequential calls: a failure refreshing overviews leaves progress unrefreshed.
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
