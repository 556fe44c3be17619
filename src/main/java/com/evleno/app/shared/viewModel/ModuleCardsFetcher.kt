/*
 * Streams module cards from the content use case, wrapped by handleErrors under the module card
 * type, and hands each list to ModuleCardsCollector.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.viewModel.data.content.CardTypeShared

import kotlinx.coroutines.flow.collectLatest

internal class ModuleCardsFetcher(private val model: DiscoveryViewModel) {
    suspend fun run() {
        with(model) {
            // collectLatest cancels work on an older list when a newer one arrives, so only the
            // latest list is published.
            contentOverviewUseCase.getContent(CardTypeShared.Module).handleErrors(
                cardType = CardTypeShared.Module.value,
            )
        }.collectLatest { cardModels ->
            ModuleCardsCollector(model).collect(cardModels)
        }
    }
}
