package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ShelfType
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops the programs that are in progress and maps the rest to the Programs shelf UI model for Discovery
 */
class ProgramsShelfFlow(private val source: Flow<List<ContentCard>>, private val model: DiscoveryViewModel) :
    Flow<ContentCardsShelf> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<ContentCardsShelf>) = source
        .collect {
            // Every card must be a ContentCard.Program; any other subtype makes the cast throw and
            // ends collection. If all programs are in progress, an empty list is passed on.
            collector.emit(model.createUiModel(ShelfType.Programs, it.filter { item ->
                !(item as ContentCard.Program).progressModel.isInProgress
            }))
        }
}
