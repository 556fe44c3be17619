/*
 * Builds the home screen's three content shelves (My List, Continue and Recommended) from tool,
 * program and module cards fetched through ContentOverviewUseCase, plus meditation cards supplied
 * by the caller. fetchContent fills one state flow per card type, and the shelf flows combine
 * those lists with the current user to filter, sort and check the visibility of each shelf. The
 * result is exposed as the shelves state flow, and a debounced loading flag is derived from it and
 * the refresh state. Card clicks are turned into navigation actions and tracking events.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import org.kodein.di.instance
import com.evleno.app.shared.viewModel.data.content.ExerciseType

/**
 * The meditation list is owned and filled by the caller; this class only reads it. Open-card
 * actions are emitted into the shared _actions flow for the view model to handle.
 */
class HomeContentViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    private val _actions: MutableSharedFlow<HomeViewModel.Action>,
    _user: Flow<User?>,
    _meditationCardModels: MutableStateFlow<List<ContentCard.Exercise>>,
) {

    /**
     * These dependencies are resolved from the global Kodein container when they are first
     * accessed, not at construction.
     */
    internal val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    internal val contentOverviewUseCase: ContentOverviewUseCase by GlobalInjector.container.di.instance()

    /**
     * Starts true so the first fetch counts as loading; it is cleared in the finally block of the
     * refresh in fetchContent, whether the refresh succeeds or fails.
     */
    private val _isLoading = MutableStateFlow(true)
    internal val _toolCardModels = MutableStateFlow(emptyList<ContentCard.Exercise>())
    internal val _programCardModels = MutableStateFlow(emptyList<ContentCard.Program>())
    internal val _moduleCardModels = MutableStateFlow(emptyList<ContentCard.Module>())
    /**
     * Emits an empty list until every one of the four card lists has at least one card. For
     * example, 5 tools, 3 meditations, 2 programs and 0 modules give an empty list, while 1 of
     * each gives 4 cards sorted newest first by createdAt.
     */
    private val _allContentCards = combine(
        _toolCardModels, _meditationCardModels, _programCardModels, _moduleCardModels,
    ) { toolCards, meditationCards, programCards, moduleCards ->

        if (toolCards.isEmpty()
            || meditationCards.isEmpty()
            || programCards.isEmpty()
            || moduleCards.isEmpty()
        ) {
            emptyList()
        } else {
            (toolCards + meditationCards + programCards + moduleCards).sortedByDescending {
                it.createdAt
            }
        }
    }

    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        logger.error("HomeContentViewModel, error when fetching data:", exception)
    }

    /**
     * Initializers and init blocks run in declaration order, so this must stay below the state
     * flows and the exception handler that fetchContent uses.
     */
    init {
        fetchContent()
    }

    /**
     * Because the cards come from _allContentCards, My List stays empty until all four card types
     * have loaded, even when the user has favourites.
     */
    private val _myListShelf = combine(_allContentCards, _user) { allCards, user ->
        val favoriteContent: List<String> = user?.favouriteContent ?: emptyList()
        if (favoriteContent.isEmpty()) return@combine createUiModel(
            title = ShelfType.MyList,
            listOfCards = emptyList()
        )

        // Matches on card id, and the most recently updated favourites come first.
        val myFavourites = allCards.filter {
            favoriteContent.contains(it.id)
        }.sortedByDescending { cardModel ->
            cardModel.updatedAt
        }

        createUiModel(
            title = ShelfType.MyList,
            listOfCards = myFavourites
        )
    }.distinctUntilChanged()

    /**
     * Reads the four lists directly rather than _allContentCards, so this shelf can show before
     * every card type has loaded.
     */
    private val _continueShelf = combine(
        _programCardModels, _moduleCardModels,
        _toolCardModels, _meditationCardModels
    ) { programCards, moduleCards, toolCards, meditationCards ->
        val filterCompletedTools = toolCards.filter {
            // Tools and meditations appear only once completed and only if updated within the last
            // three months, whereas programs and modules appear while in progress.
            it.isCompleted && Platform().isDateInTheLast3Months(it.updatedAt)
        }
        val filterCompletedMeditations = meditationCards.filter {
            it.isCompleted && Platform().isDateInTheLast3Months(it.updatedAt)
        }
        val filterInProgressProgramCards = programCards.filter {
            it.progressModel.isInProgress
        }
        val filterInProgressModules = moduleCards.filter {
            it.progressModel.isInProgress
        }

        val inProgressPlusLastCompletedContent = filterInProgressProgramCards +
                filterInProgressModules + filterCompletedTools + filterCompletedMeditations

        // All four groups are merged and ordered together by updatedAt, newest first.
        val listShouldBeShown = inProgressPlusLastCompletedContent.sortedByDescending {
            it.updatedAt
        }

        createUiModel(
            title = ShelfType.Continue,
            listOfCards = listShouldBeShown
        )
    }.distinctUntilChanged()

    private val _recommendedShelf = combine(_allContentCards, _user) { allContentCards, user ->
        // Recommendations should be shown only if we have focuses set
        if (user == null || user.focuses.isEmpty()) return@combine ContentCardsShelf.createBlank()

        // Focus values that Focus.fromValue cannot map are dropped, and the shelf stays blank if
        // none remain.
        val focuses = user.focuses.mapNotNull { Focus.fromValue(it) }
        if (focuses.isEmpty()) return@combine ContentCardsShelf.createBlank()

        // With fewer than 10 cards in total, every card is shown in random order with no progress
        // or focus filtering. Since _allContentCards is empty until all types load, this branch
        // also covers the not-yet-loaded case, where the empty list fails the visibility check.
        val recommendations = if (allContentCards.size < MINIMUM_CARDS_TO_BE_SHOWN) {
            createUiModel(
                title = ShelfType.Recommended(focuses),
                listOfCards = allContentCards.shuffled()
            )
        } else {
            // Modules and programs that are in progress are excluded, because the Continue shelf
            // covers them; exercises always pass this step.
            val filterNotStartedOrCompletedContent = allContentCards.filter { cardModel ->
                when (cardModel) {
                    is ContentCard.Module -> cardModel.progressModel.isNotStartedOrCompleted
                    is ContentCard.Program -> cardModel.progressModel.isNotStartedOrCompleted
                    else -> true
                }
            }
            // Keep only the cards with a focus topic the user has selected
            val withinFocuses =
                filterNotStartedOrCompletedContent.filter { cardModel ->
                    cardModel.focusTopics.any {
                        // This matches against the raw focus strings from the user, not the mapped
                        // Focus values.
                        user.focuses.contains(it)
                    }
                }

            // With fewer than 10 focus matches, every exercise not already matched is appended in
            // shuffled order. For example, 4 non-exercise matches and 30 exercises gives 34 cards
            // before shuffleByType.
            val recommendedWithinFocuses = if (MINIMUM_CARDS_TO_BE_SHOWN - withinFocuses.size > 0) {
                withinFocuses + allContentCards.filterIsInstance<ContentCard.Exercise>()
                    .filterNot { it in withinFocuses }.shuffled()
            } else {
                withinFocuses
            }

            // Caps the list at 10 cards, or keeps every card when there are fewer, and interleaves
            // them by type.
            val orderByWellBeingType = recommendedWithinFocuses.shuffleByType(
                MINIMUM_CARDS_TO_BE_SHOWN
            )

            createUiModel(
                title = ShelfType.Recommended(focuses),
                listOfCards = orderByWellBeingType
            )
        }
        recommendations
    }.distinctUntilChanged()

    /**
     * Launches a parent coroutine with four children: a one-off refresh and three long-running
     * collectors that push each card type into its state flow. The returned Job is the parent's.
     */
    internal fun fetchContent(): Job {
        return viewModelScope.launch {
            _isLoading.value = true
            launch(coroutineExceptionHandler) {
                try {
                    // The null argument is passed through to the use case unchanged.
                    contentOverviewUseCase.refreshContent(null)
                } finally {
                    _isLoading.value = false
                }
            }
            // The three collectors run concurrently. A failure in one is logged by handleErrors,
            // and its state flow keeps its last value.
            launch {
                handleErrors(
                    contentOverviewUseCase.getContent(CardTypeShared.Tool),
                    CardTypeShared.Tool.value
                )
                    .collectLatest { toolCards ->
                        _toolCardModels.value = toolCards.filterIsInstance<ContentCard.Exercise>()
                    }
            }
            launch {
                handleErrors(
                    contentOverviewUseCase.getContent(CardTypeShared.Program),
                    CardTypeShared.Program.value
                )
                    .collectLatest { programCards ->
                        _programCardModels.value = programCards.filterIsInstance<ContentCard.Program>()
                    }
            }
            launch {
                handleErrors(
                    contentOverviewUseCase.getContent(CardTypeShared.Module),
                    CardTypeShared.Module.value
                )
                    .collectLatest { moduleCards ->
                        _moduleCardModels.value = moduleCards.filterIsInstance<ContentCard.Module>()
                    }
            }
        }
    }

    /**
     * Forwards every value from source. On an ordinary exception it logs the card type and
     * completes normally instead of failing the collector.
     */
    internal fun <T> handleErrors(source: Flow<T>, cardType: String): Flow<T> = flow {
        try {
            source.collect { value ->
                emit(value)
            }
        } catch (cancellationException: CancellationException) {
            // Cancellation is rethrown so that cancelling the scope or collectLatest still stops
            // this flow.
            throw cancellationException
        } catch (e: Exception) {
            logger.error("HomeContentViewModel, Error on getting $cardType", e)
        }
    }

    private fun createUiModel(
        title: ShelfType,
        listOfCards: List<ContentCard> = emptyList()
    ) = ContentCardsShelf(title, listOfCards, isVisible(listOfCards, title))

    /**
     * My List and Continue need at least one card to be visible. Every other shelf type, such as
     * Recommended, needs at least 3.
     */
    private fun isVisible(listOfCards: List<ContentCard>, shelfType: ShelfType): Boolean =
        when (shelfType) {
            ShelfType.MyList,
            ShelfType.Continue,
            -> listOfCards.isNotEmpty()

            else -> listOfCards.size > 2
        }

    /**
     * Starts collecting on the first subscriber, with an empty list until then, and always emits
     * the shelves in the order My List, Continue, Recommended.
     */
    val shelves: CStateFlow<List<ContentCardsShelf>> =
        combine(_myListShelf, _continueShelf, _recommendedShelf) { myList, continueShelf, recommended ->
            listOf(myList, continueShelf, recommended)
        }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList()).cStateFlow()

    /**
     * Starts as true and collects eagerly. Because of the debounce, a new value is published only
     * after 500 ms pass without another change, which smooths quick flips between loading states.
     */
    val showLoading: CStateFlow<Boolean> = _isLoading.combine(shelves) { isLoading, shelves ->
        val isShelvesEmpty = shelves.any { it.visible && it.cardsList.isEmpty() }
        isLoading && isShelvesEmpty
    }.debounce(500L).stateIn(viewModelScope, SharingStarted.Eagerly, true).cStateFlow()

    fun onCardClicked(contentId: String, contentType: CardTypeShared, shelfType: ShelfType) {
        viewModelScope.launch {
            // The navigation action is emitted before the tracking event is logged.
            _actions.emit(value = HomeViewModel.Action.OpenCard(contentId, contentType))
            if (contentType == CardTypeShared.Module) {
                Event.ModuleOpened("Home")
            }
            // The screen path "/home" and the tracking strings of the content and shelf types are
            // sent with the content id.
            eventTracker.logEvent(
                Event.UserClickedOnContentCard(
                    contentId,
                    contentType.getTrackingString(),
                    shelfType.getTrackingString(),
                    "/home"
                )
            )
        }
    }

    companion object {
        /**
         * This is both the threshold for filtering recommendations and the size of the final
         * recommended list.
         */
        private const val MINIMUM_CARDS_TO_BE_SHOWN = 10
    }
}

// Interleaves modules, meditations, other exercises and programs, in that order, up to finalListSize cards.
fun List<ContentCard>.shuffleByType(finalListSize: Int): List<ContentCard> {
    // When there are fewer cards than requested, it recurses once with the list's own size, so
    // every card is kept. An empty list returns empty.
    if (size < finalListSize) return shuffleByType(size)
    val homeContent = mutableListOf<ContentCard>()
    val modules = filterIsInstance<ContentCard.Module>().toMutableList()
    val exercises = filterIsInstance<ContentCard.Exercise>()
    val meditations = exercises.filter { it.exerciseType ==  ExerciseType.Meditation}.toMutableList()
    val others = exercises.filter { it.exerciseType !=  ExerciseType.Meditation}.toMutableList()
    val programs = filterIsInstance<ContentCard.Program>().toMutableList()
    // Each pass adds at most one card from each bucket, in the order module, meditation, other
    // exercise, program, and skips buckets that are empty.
    while (homeContent.size < finalListSize) {
        modules.removeFirstOrNull()?.let(homeContent::add)
        meditations.removeFirstOrNull()?.let(homeContent::add)
        others.removeFirstOrNull()?.let(homeContent::add)
        programs.removeFirstOrNull()?.let(homeContent::add)
    }
    // This trims overshoot from the last pass. For example, a limit of 10 with 3 modules, 5
    // meditations, 4 others and 2 programs gives 4, 8, then 11 cards, and the last "other" card is
    // dropped.
    return homeContent.take(finalListSize)
}
