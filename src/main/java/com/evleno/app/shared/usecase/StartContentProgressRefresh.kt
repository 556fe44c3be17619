/*
 * Launches coroutines in the receiver scope to refresh progress data, choosing which repositories
 * to refresh from the content category.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.startContentProgressRefresh(
    type: ContentCategoryType,
    interactor: ContentOverviewInteractor
): Job = when (type) {
    ContentCategoryType.Reflection, ContentCategoryType.Meditation ->
        launch { interactor.exerciseRepository.refreshExerciseProgresses() }
    // Program and module progress refresh concurrently; the returned Job is only the module
    // launch, so joining or cancelling it leaves the program refresh untouched.
    ContentCategoryType.Lesson -> {
        launch { interactor.programRepository.refreshProgramProgress() }
        launch { interactor.moduleRepository.refreshModuleProgresses() }
    }
    else -> {
        // Any other category refreshes all three progress sources in parallel.
        launch { interactor.exerciseRepository.refreshExerciseProgresses() }
        launch { interactor.programRepository.refreshProgramProgress() }
        launch { interactor.moduleRepository.refreshModuleProgresses() }
    }
}
