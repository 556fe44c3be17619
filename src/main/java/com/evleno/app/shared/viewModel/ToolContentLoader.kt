/*
 * Loads tool cards for DiscoveryResultViewModel, handing each emitted list to a ToolCardsCollector
 * built around the view model.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DiscoveryResultViewModel.loadToolContent() {
    handleErrors(
        contentOverviewUseCase.getContent(CardTypeShared.Tool),
        CardTypeShared.Tool.value
    ).collectLatest(ToolCardsCollector(this))
}
