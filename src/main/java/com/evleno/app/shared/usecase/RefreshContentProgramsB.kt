package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsB() {
    // Progress refresh starts only after overviews finish; an exception skips it.
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
