/*
 * Drives a search results screen: for one keyword it matches roundtables and content cards,
 * filters both by a selected category, and exposes the lists, a loading flag, an error code and
 * one-off navigation actions as observable state. The init block starts the content search and a
 * background load. Roundtables from the use case are re-matched whenever the keyword flow changes,
 * while content results and card models land in internal state flows that the combined flows sort
 * and filter. Every public state flow is started eagerly in viewModelScope, so it holds a value
 * before any UI subscribes, and UI events leave as actions on a buffered channel.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentResultItem
import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * The keyword property keeps the first search for the whole life of the view model; onNewSearch
 * only replaces it in the flows and the title.
 */
class DiscoveryResultViewModel(private val keyword: String) : ViewModel() {
    /**
     * These are internal, so other code in the same module can reach them, as it can the internal
     * state flows below.
     */
    internal val contentOverviewUseCase: ContentOverviewUseCase by GlobalInjector.container.di.instance()
    private val roundtablesUseCase: RoundtablesUseCase by GlobalInjector.container.di.instance()

    internal val logger: Logger by GlobalInjector.container.di.instance()
    internal val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    sealed interface Action {
        object BackPressed : Action
        object ClearSearch : Action
        data class NewSearch(val keyword: String) : Action
        object NoAction: Action
        data class OnItemClicked(val cardType: CardTypeShared, val itemId: String) : Action
    }

    internal val _isLoadingContent = MutableStateFlow(true)
    private val _isLoadingRoundtables = MutableStateFlow(true)
    /**
     * True while either load is still running; for example, content done (false) with roundtables
     * still loading (true) gives true, so the spinner stays up until both are false.
     */
    private val _isLoading = _isLoadingContent.combine(_isLoadingRoundtables) { isLoadingContent, isLoadingRoundtables ->
        isLoadingContent || isLoadingRoundtables
    }
    /**
     * Seeded with true, so the screen begins in the loading state before the combined flow first
     * emits.
     */
    val showLoading = _isLoading.stateIn(viewModelScope, started = SharingStarted.Eagerly, true).cStateFlow()

    // 1: general error, 2: no internet connection
    internal val _error = MutableStateFlow<Int?>(null)
    val error = _error.cStateFlow()

    /**
     * Kept apart from the constructor keyword so that a new search can re-run the roundtable
     * matching by changing only this flow.
     */
    private val _keywordFlow= MutableStateFlow(keyword)
    private val _allRoundtables = roundtablesUseCase.getRoundtables()

    // Roundtables whose title, session titles or focus match the keyword
    private val _searchResultsRoundtables: Flow<List<Roundtable>> = _allRoundtables.combine(_keywordFlow) { roundtables, keyword ->
        searchResultsRoundtables(roundtables, keyword)
    }
    /**
     * Each starts as an empty list, so the five-way combine below can emit at once instead of
     * waiting for every source to be filled.
     */
    internal val _searchResults = MutableStateFlow<List<ContentResultItem>>(emptyList())
    internal val _exerciseCardModels = MutableStateFlow<List<ContentCard.Exercise>>(emptyList())
    internal val _programCardModels = MutableStateFlow<List<ContentCard.Program>>(emptyList())
    internal val _moduleCardModels = MutableStateFlow<List<ContentCard.Module>>(emptyList())
    internal val _meditationCardModels = MutableStateFlow<List<ContentCard.Exercise>>(emptyList())

    /**
     * The four content loads run concurrently as children of one job, while fetchRoundtables
     * starts its own job in viewModelScope, so it neither waits for them nor is cancelled with
     * them.
     */
    private fun getLocalContent() = viewModelScope.launch {
        launch { loadToolContent() }
        launch { loadMeditationContent() }
        launch { loadModuleContent() }
        launch { loadProgramContent() }
        fetchRoundtables()
    }

    /**
     * The outer try-finally clears the roundtable flag on every exit, including errors and
     * cancellation, so this load cannot leave showLoading stuck at true.
     */
    private fun fetchRoundtables() = viewModelScope.launch {
        try {
            _isLoadingRoundtables.value = true
            try {
                roundtablesUseCase.fetchRoundtables()
                // Reached only if fetchRoundtables returned; a throw from either call sets one
                // error code and skips whatever follows it.
                roundtablesUseCase.fetchRegistrations()
            } catch (e: CancellationException) {
                // prioritizing job cancellation.
                // If we don't throw here we'll continue to set error state.
                throw e
            } catch (e: NoInternetConnectionException) {
                // Code 2 is set without logging, unlike the general case below.
                _error.value = 2
            } catch (e: Exception) {
                _error.value = 1
                logger.error("Error on getting roundTables", e)
            }
        } finally {
            _isLoadingRoundtables.value = false
        }
    }

    /**
     * Wraps a flow so that a failure while collecting sets error code 1 and logs it with the card
     * type, then ends quietly instead of failing the collector; values already emitted stay
     * delivered.
     */
    private fun <T> Flow<T>.handleErrors(cardType: String) = flow {
        try {
            this@handleErrors.collect {
                emit(it)
            }
        } catch (e: CancellationException) {
            // prioritizing job cancellation.
            // If we don't throw here we'll continue to set error state.
            throw e
        } catch (e: Exception) {
            _error.value = 1
            logger.error("Error fetching cardType: $cardType, error ${e.message}", e)
        }
    }

    /**
     * Empty only until onNewSearch, called from init, sets it to "all".
     */
    private val _selectedCategory = MutableStateFlow<String>("")
    private val _searchTitle = MutableStateFlow(keyword)

    // Sorts search results
    private val _searchResultCards: Flow<List<ContentCard>> = combine(
        _searchResults,
        _exerciseCardModels,
        _programCardModels,
        _moduleCardModels,
        _meditationCardModels
    ) { searchResults, exerciseCards, programCards, moduleCards, meditationCards ->
        searchResultCards(searchResults, exerciseCards, programCards, moduleCards, meditationCards)
    }

    // Shown only for the "roundtables" category or "all"
    val roundtables: CStateFlow<List<RoundtableCard>> =
        combine(_searchResultsRoundtables, _selectedCategory) { roundtables, selectedCategory ->
            roundtableCards(roundtables, selectedCategory)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

    val items: CStateFlow<List<ContentCard>> = combine(
        _searchResultCards,
        _selectedCategory
    ) { searchResults, selectedCategory ->
        filterDiscoveryItems(searchResults, selectedCategory)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

    // "all" first, then the card types found, then "roundtables" when any roundtable matches
    val filteringCategories: CStateFlow<List<String>> = combine(
        _searchResultCards,
        _searchResultsRoundtables
    ) { searchResults, searchResultsRoundtables ->
        filteringCategories(searchResults, searchResultsRoundtables)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

    /**
     * Stays false while loading, so an empty screen does not read as no results before data
     * arrives; it turns true only when loading is done and both filtered lists are empty.
     */
    val showNoResults = combine(_isLoading, items, roundtables) {
            isLoading: Boolean, items, roundtables -> !isLoading && items.isEmpty() && roundtables.isEmpty()
    }.stateIn(viewModelScope, started = SharingStarted.Eagerly, false).cStateFlow()

    val selectedCategory = _selectedCategory.cStateFlow()
    val title = _searchTitle.cStateFlow()

    /**
     * The channel is buffered, so these sends don't wait for the UI, and each action is delivered
     * once, in order.
     */
    private val _actions = Channel<Action>(Channel.BUFFERED)
    // Purposely not exposing the channel directly.
    // Use onXXX() instead
    val actions = _actions.receiveAsFlow()
        .cFlow()

    // CONTENTFUL SEARCH
    init {
        // This block comes after every property initializer above, so all flows and the channel
        // exist by the time the search and loads start.
        onNewSearch(keyword)
        getLocalContent()
    }

    /**
     * Changing the keyword re-matches roundtables that are already loaded, without fetching them
     * again, while content results are cleared and fetched anew; for example, "yoga" shows the
     * title "Yoga" and the category returns to "all".
     */
    fun onNewSearch(keyword: String) {
        // This should capitalise the first letter
        _searchTitle.value = keyword.replaceFirstChar { it.uppercaseChar() }
        // Cleared first so results for the previous keyword do not show with the new title while
        // the fetch runs.
        _searchResults.value = listOf()
        _keywordFlow.value = keyword
        _selectedCategory.value = "all"

        // Each call launches its own fetch, and earlier fetches are not cancelled.
        viewModelScope.launch { fetchSearchResults(keyword) }
    }

    fun onSearchCleared() {
        viewModelScope.launch {
            // The clear action is queued before the tracking call, so the UI gets it without
            // waiting for logging.
            _actions.send(Action.ClearSearch)
            eventTracker.logEvent(Event.UserClearSearchField)
        }
    }

    fun onFilterContentType(contentType: String) {
        viewModelScope.launch {
            // The category changes at once, and items and roundtables re-filter through their
            // combine flows.
            _selectedCategory.value = contentType
            // searchQuery takes the constructor keyword, not one passed later to onNewSearch.
            eventTracker.logEvent(
                Event.FilteredSearchResults(
                    filteringType = contentType,
                    searchQuery = keyword
                )
            )
        }
    }

    /**
     * The expression body means callers get the launched Job back.
     */
    fun onBackPressed() = viewModelScope.launch {
        _actions.send(Action.BackPressed)
    }

    fun onItemClicked(cardType: CardTypeShared, id: String) {
        viewModelScope.launch {
            _actions.send(Action.OnItemClicked(cardType, id))
            // Each action is delivered in order, so the click is seen before this NoAction,
            // and a second click on the same card is delivered again.
            _actions.send(Action.NoAction)
            // Logged only after both actions are queued, with sourcePage fixed to the results path
            // and no shelf type.
            eventTracker.logEvent(
                Event.UserClickedOnContentCard(
                    id = id,
                    contentType = cardType.getTrackingString(),
                    shelfType = null,
                    sourcePage = "/discover/results"
                )
            )
        }
    }
}
