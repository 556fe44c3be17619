/*
 * Starts a content refresh in the receiver scope, picking the refresh helper that matches the card
 * type and returning its Job.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.startContentRefresh(
    cardType: CardTypeShared,
    interactor: ContentOverviewInteractor
): Job = when (cardType) {
    CardTypeShared.Tool, CardTypeShared.Meditation -> launch { refreshToolOrMeditationContent(interactor) }
    CardTypeShared.Program -> launch { refreshProgramContent(interactor) }
    CardTypeShared.Module -> launch { refreshModuleContent(interactor) }
    else -> {
        // Other card types run three helpers concurrently; the Job returned is only the third
        // launch, so callers cannot await the first two through it.
        launch { refreshOtherContent1(interactor) }
        launch { refreshOtherContent2(interactor) }
        launch { refreshOtherContent3(interactor) }
    }
}
