package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentProgramsA() {
    // Runs sequentially; if the overview refresh throws, progress is never refreshed.
    programRepository.refreshProgramOverviews()
    programRepository.refreshProgramProgress()
}
