package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ShelfType
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of content cards as is to the Tool shelf UI model for Discovery
 */
class ToolShelfFlow(private val source: Flow<List<ContentCard>>, private val model: DiscoveryViewModel) :
    Flow<ContentCardsShelf> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<ContentCardsShelf>) = source.collect {
        // Each source list is passed as received, unsorted and unfiltered, so one shelf is emitted
        // per source emission, in the same order.
        collector.emit(model.createUiModel(ShelfType.Tool, it))
    }
}
