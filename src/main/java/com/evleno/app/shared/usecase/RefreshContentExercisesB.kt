package com.evleno.app.shared.usecase

/**
内容概览刷新用例
 */
internal suspend fun ContentOverviewInteractor.refreshContentExercisesB() {
    // Runs sequentially; if the exercise refresh throws, progresses are never refreshed.
    exerciseRepository.refreshExercises()
    exerciseRepository.refreshExerciseProgresses()
}
