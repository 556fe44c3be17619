package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentExercisesC() {
    // Progress refresh starts only after exercises finish; an exception skips it.
    exerciseRepository.refreshExercises()
    exerciseRepository.refreshExerciseProgresses()
}
