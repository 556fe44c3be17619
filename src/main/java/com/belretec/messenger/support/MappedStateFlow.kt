package com.belretec.messenger.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every [InboxState] of [source] to a [HomeState], taking the display settings from [viewModel].
 *
 * @param source The flow of inbox states.
 * @param viewModel The view model that provides the display settings.
 */
class MappedStateFlow(
    private val source: Flow<InboxState>,
    private val viewModel: InboxViewModel
) : Flow<HomeState> {
    /**
     * Each collection subscribes to source anew and wraps the downstream collector, so the mapping
     * runs once per collector.
     */
    override suspend fun collect(collector: FlowCollector<HomeState>) {
        source.collect(Collector(collector, viewModel))
    }

    class Collector(
        private val collector: FlowCollector<HomeState>,
        private val viewModel: InboxViewModel
    ) : FlowCollector<InboxState> {
        /**
         * The display settings are read from viewModel at every emission, not when the flow is
         * built. The when is an expression over the sealed InboxState, so a new subclass must be
         * mapped here to compile.
         */
        override suspend fun emit(value: InboxState) {
            when (value) {
                is InboxState.Error -> HomeState.Error(value.reason)
                is InboxState.Success -> HomeState.Success(
                    isBulletinVisible = viewModel.isBulletinVisible,
                    openConversations = value.openConversations,
                    previousConversations = value.previousConversations,
                    bulletinBoard = value.bulletinBoard,
                    elevioIntegrationEnabled = viewModel.elevioIntegrationEnabled,
                    elevioDisplayType = viewModel.elevioDisplayType,
                    findArticlesButtonLabel = viewModel.findArticlesButtonLabel,
                    widgetMode = viewModel.widgetMode
                )
            }.also { state -> collector.emit(state) }
        }
    }
}
