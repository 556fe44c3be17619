/*
 * Loads program cards into DiscoveryResultViewModel, replacing its program card state with each
 * list the use case emits.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DiscoveryResultViewModel.loadProgramContent() {
    // Suspends the caller until the content flow completes, so each later list overwrites the
    // earlier one.
    handleErrors(
        contentOverviewUseCase.getContent(CardTypeShared.Program),
        CardTypeShared.Program.value
    ).collectLatest { cards ->
        _programCardModels.value = cards as List<ContentCard.Program>
    }
}
