/*
 * Keeps only the module cards from each incoming list and publishes them as the view model's
 * module card state, replacing the earlier value.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard

internal class ModuleCardsCollector(private val model: DiscoveryViewModel) {
    suspend fun collect(cardModels: List<ContentCard>) {
        model._moduleCardModels.value = cardModels.mapNotNull {
            it as? ContentCard.Module
        }
    }
}
