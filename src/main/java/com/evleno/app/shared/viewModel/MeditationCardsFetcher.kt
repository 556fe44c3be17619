/*
 * Feeds the view model's meditation card state from the use case's meditation stream, after
 * wrapping that stream with handleErrors.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import kotlinx.coroutines.flow.collectLatest

internal class MeditationCardsFetcher(private val viewModel: DiscoveryViewModel) {
    suspend operator fun invoke() {
        // Each emission replaces the whole state and keeps only Exercise cards; collectLatest
        // keeps this call suspended while the flow runs.
        viewModel.handleErrors(
            flow = viewModel.contentOverviewUseCase.getContent(CardTypeShared.Meditation),
            errorMessage = CardTypeShared.Meditation.value
        ).collectLatest { cards ->
            viewModel._meditationCardModels.value =
                cards.filterIsInstance<ContentCard.Exercise>()
        }
    }
}
