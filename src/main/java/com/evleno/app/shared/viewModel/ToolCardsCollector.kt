/*
 * A flow collector that hands each card list it receives, unchanged, to updateExerciseCards on the
 * given view model.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard

// Stores each emitted tool list as the exercise cards of the search results
internal class ToolCardsCollector(private val viewModel: DiscoveryResultViewModel) : suspend (List<ContentCard>) -> Unit {
    override suspend fun invoke(value: List<ContentCard>) {
        viewModel.updateExerciseCards(value)
    }
}
