/*
 * Loads module cards into DiscoveryResultViewModel, replacing its module card state with each list
 * the use case emits.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DiscoveryResultViewModel.loadModuleContent() {
    // Suspends the caller until the content flow completes, so each later list overwrites the
    // earlier one.
    handleErrors(
        contentOverviewUseCase.getContent(CardTypeShared.Module),
        CardTypeShared.Module.value
    ).collectLatest { cards ->
        _moduleCardModels.value = cards as List<ContentCard.Module>
    }
}
