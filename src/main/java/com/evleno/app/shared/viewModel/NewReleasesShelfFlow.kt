package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ShelfType
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sorts the content cards in descending order and maps the first 10 to the New Releases shelf UI model.
 */
class NewReleasesShelfFlow(private val source: Flow<List<ContentCard>>, private val model: DiscoveryViewModel) :
    Flow<ContentCardsShelf> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<ContentCardsShelf>) =
        source.collect {
            // Sort before take, otherwise the first 10 as received are kept instead of the first
            // 10 in NewReleasesComparator order. Lists shorter than 10 pass whole.
            collector.emit(model.createUiModel(ShelfType.NewReleases, it.sortedWith(UpdatedAtDescendingComparator()).take(10)))
        }
}
