/*
 * Feeds the view model's program card state from the use case's program stream, after wrapping
 * that stream with handleErrors.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

internal class ProgramCardsFetcher(private val viewModel: DiscoveryViewModel) {
    suspend operator fun invoke() {
        // Each emission replaces the whole state and keeps only Program cards; collectLatest keeps
        // this call suspended while the flow runs.
        viewModel.handleErrors(
            flow = viewModel.contentOverviewUseCase.getContent(CardTypeShared.Program),
            errorMessage = CardTypeShared.Program.value
        ).collectLatest { cards ->
            viewModel._programCardModels.value = cards.filterIsInstance<ContentCard.Program>()
        }
    }
}
