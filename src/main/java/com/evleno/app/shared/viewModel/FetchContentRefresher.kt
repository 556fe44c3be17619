package com.evleno.app.shared.viewModel

internal class FetchContentRefresher(private val viewModel: DiscoveryViewModel) {
    /**
     * Suspends until refreshContent returns; this class sets no card state itself.
     */
    suspend operator fun invoke() {
        // A null card type refreshes every kind of content
        viewModel.contentOverviewUseCase.refreshContent(cardType = null)
    }
}
