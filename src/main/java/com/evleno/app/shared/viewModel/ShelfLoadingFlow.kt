package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ShelfType
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Combines the shelf flows and emits whether any of the shelves is still loading.
 */
class ShelfLoadingFlow(private vararg val flows: Flow<ContentCardsShelf>): Flow<Boolean> {
    /**
     * Emits nothing until every shelf flow has emitted once, then re-evaluates on each emission:
     * true while any shelf is Loading.
     */
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<Boolean>) = combine(*flows) { args ->
    args.any { it.shelfType == ShelfType.Loading }
}.collect(collector)
}
