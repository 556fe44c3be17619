package com.evleno.app.shared.viewModel.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted user to the localized home header title.
internal class HomeHeaderTitleFlow(
    private val source: Flow<Any?>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Every collect re-collects source; titles are rebuilt for each emitted user.
        source.collect(HomeHeaderTitleCollector(collector))
    }
}
