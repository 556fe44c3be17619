/*
 * Builds the shelves of a content discovery screen from lists of content cards and the user's
 * chosen focus topics, and turns screen events into navigation actions and tracking events. Five
 * mutable state flows hold the raw inputs: four card lists and the focus strings. Every shelf is
 * derived from them by combining and mapping, then held with stateIn, which starts lazily and
 * begins from a loading placeholder. A loading flag merges the state of every shelf, and user
 * interactions are sent as Action values through a shared flow that the UI collects.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class DiscoveryViewModel : ViewModel() {

    init {
        fetchContent()
    }

    /**
     * Resolved from the global Kodein container through a property delegate. These and the card
     * state flows are internal rather than private, so other code in the module can reach them.
     */
    internal val logger: Logger by GlobalInjector.container.di.instance()
    internal val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    internal val contentOverviewUseCase: ContentOverviewUseCase by GlobalInjector.container.di.instance()
    internal val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()

    private val _isLoading = MutableStateFlow(false)

    internal val _toolCardModels = MutableStateFlow(emptyList<ContentCard.Exercise>())
    internal val _programCardModels = MutableStateFlow(emptyList<ContentCard.Program>())
    internal val _moduleCardModels = MutableStateFlow(emptyList<ContentCard.Module>())
    internal val _meditationCardModels = MutableStateFlow(emptyList<ContentCard.Exercise>())
    internal val _userFocuses = MutableStateFlow(emptyList<String>())

    /**
     * Each source is a state flow that starts with an empty list, so this emits at once and again
     * whenever any source changes. Order is tools, then meditations, programs and modules, and
     * every shelf built from it keeps that order.
     */
    private val _allContentCards: Flow<List<ContentCard>> = combine(
        _toolCardModels,
        _meditationCardModels,
        _programCardModels,
        _moduleCardModels
    ) { tools, meditations, programs, modules ->
        tools + meditations + programs + modules
    }


    /**
     * Shelf for the user's first chosen focus, found by index 0. With no focuses or an unmatched
     * first entry it is a blank shelf. Otherwise it holds every card tagged with that focus, for
     * example a visible shelf once at least three cards match.
     */
    val focusTopicData1 = combine(
        _allContentCards,
        _userFocuses
    ) { allContentCards, selectedFocuses ->

        val focusTopic = selectedFocuses.getOrNull(0)?.let { Focus.fromValue(it) }

        if (focusTopic != null) {
            createUiModel(
                shelfType = ShelfType.FocusShelfType(focusTopic),
                cards = filterContentByFocusTopic(
                    contentCards = allContentCards,
                    focusTopic = focusTopic.value
                )
            )
        } else {
            ContentCardsShelf.createBlank()
        }
    }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * Same as the first focus shelf, but it reads index 1, so a user with a single focus gets a
     * blank shelf here.
     */
    val focusTopicData2 = combine(
        _allContentCards,
        _userFocuses
    ) { allContentCards, selectedFocuses ->

        val focusTopic = selectedFocuses.getOrNull(1)?.let { Focus.fromValue(it) }

        if (focusTopic != null) {
            createUiModel(
                shelfType = ShelfType.FocusShelfType(focusTopic),
                cards = filterContentByFocusTopic(
                    contentCards = allContentCards,
                    focusTopic = focusTopic.value
                )
            )
        } else {
            ContentCardsShelf.createBlank()
        }
    }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * Each stateIn starts collecting only when the first subscriber appears and keeps running for
     * the lifetime of viewModelScope; until the first value arrives the shelf holds the loading
     * placeholder.
     */
    val toolsData = _toolCardModels.map { createUiModel(ShelfType.Tool, it) }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * Cards that are not in progress go here, and their in-progress counterparts go to the
     * Continue shelf. Each module or program therefore appears on exactly one of the two, modules
     * first.
     */
    val modulesData = combine(_moduleCardModels, _programCardModels) { modules, programs ->

        val moduleWithoutProgress = modules.filterNot { it.progressModel.isInProgress }
        val programWithoutProgress = programs.filterNot { it.progressModel.isInProgress }

        createUiModel(
            shelfType = ShelfType.Modules,
            cards = moduleWithoutProgress + programWithoutProgress
        )

    }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()

    /**
     * Uses all cards unfiltered and in their combined order; nothing in this class filters by
     * release.
     */
    val newReleases = _allContentCards.map { createUiModel(ShelfType.NewReleases, it) }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * The shuffle runs on every upstream emission, so the card order changes whenever either the
     * program list or the module list updates.
     */
    val contentInProgress = combine(_programCardModels, _moduleCardModels) { programs, modules ->
        val inProgressPrograms = programs.filter { it.progressModel.isInProgress }
        val inProgressModules = modules.filter { it.progressModel.isInProgress }

        val result = inProgressPrograms + inProgressModules
        createUiModel(
            shelfType = ShelfType.Continue,
            cards = result.shuffled()
        )
    }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()




    val programsData = _programCardModels
        .map { createUiModel(ShelfType.Programs, it) }
        .stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * These four topic shelves each use a fixed Focus and hide themselves when the user has
     * already chosen that topic.
     */
    val stressTopicData = combine(_allContentCards, _userFocuses) { allContentCards, userFocuses ->
        getCardsForRemainingTopic(userFocuses, allContentCards, Focus.Stress)
    }.stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()

    val selfDevelopmentTopicData = combine(_allContentCards, _userFocuses) { allContentCards, userFocuses ->
        getCardsForRemainingTopic(userFocuses, allContentCards, Focus.SelfDevelopment)
    }.stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()

    val anxietyTopicData = combine(_allContentCards, _userFocuses) { allContentCards, userFocuses ->
        getCardsForRemainingTopic(userFocuses, allContentCards, Focus.Anxiety)
    }.stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()

    val productivityTopicData = combine(_allContentCards, _userFocuses) { allContentCards, userFocuses ->
        getCardsForRemainingTopic(userFocuses, allContentCards, Focus.Productivity)
    }.stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()

    /**
     * Built by OtherTopicShelfBuilder from the same two inputs as the topic shelves above.
     */
    val otherTopicData = combine(_allContentCards, _userFocuses) { allContentCards, userFocuses ->
        OtherTopicShelfBuilder.build(allContentCards, userFocuses)
    }.stateIn(viewModelScope, SharingStarted.Lazily, ContentCardsShelf.createLoading())
        .cStateFlow()


    /**
     * Returns a blank shelf, still tagged with the focus type, when the user already selected this
     * focus or when at most two cards match. For example, 2 matches give blank and 5 give a shelf
     * of those 5. Only the list is set here, so visibility comes from the ContentCardsShelf
     * default, not from isVisible.
     */
    private fun getCardsForRemainingTopic(
        userFocuses: List<String>,
        allContentCards: List<ContentCard>,
        focus: Focus
    ): ContentCardsShelf {
        if (userFocuses.contains(focus.value)) {
            return ContentCardsShelf.createBlank().copy(shelfType = ShelfType.FocusShelfType(focus))
        }
        val listOfContentByFocusTopic = filterContentByFocusTopic(allContentCards, focus.value)
        return when (listOfContentByFocusTopic.size) {
            in 0..2 -> {
                ContentCardsShelf.createBlank().copy(shelfType = ShelfType.FocusShelfType(focus))
            }
            else -> {
                // Filtering the already filtered list again yields the same cards.
                ContentCardsShelf(
                    shelfType = ShelfType.FocusShelfType(focus),
                    cardsList = filterContentByFocusTopic(listOfContentByFocusTopic, focus.value),
                )
            }
        }
    }



    // True while any shelf still holds its loading placeholder
    private val _shelvesLoading = combine(
        focusTopicData1,
        focusTopicData2,
        toolsData,
        modulesData,
        newReleases,
        contentInProgress,
        programsData,
        stressTopicData,
        selfDevelopmentTopicData,
        anxietyTopicData,
        productivityTopicData,
        otherTopicData
    ) { shelves ->
        shelves.any { it == ContentCardsShelf.createLoading() }
    }

    /**
     * Starts as true. The debounce lets a value pass only after it has held steady for 500 ms, so
     * brief changes in the loading state never reach the UI.
     */
    val showLoading = combine(_isLoading, _shelvesLoading) { isLoading, shelvesLoading ->
        isLoading || shelvesLoading
    }
        .debounce(500)
        .stateIn(viewModelScope, SharingStarted.Lazily, true)
        .cStateFlow()


    /**
     * The default MutableSharedFlow has no replay or buffer. An emit made while nobody collects is
     * dropped, and while someone collects, emit waits until that collector takes the value.
     */
    internal val _actions = MutableSharedFlow<Action>()
    /**
     * WhileSubscribed keeps the upstream collection alive only while the UI collects actions, so
     * actions sent with no collector are lost and never replayed.
     */
    val actions = _actions.shareIn(viewModelScope, SharingStarted.WhileSubscribed()).cFlow()



    /**
     * A card matches when any of its focusTopics equals the given string exactly, case included.
     */
    private fun filterContentByFocusTopic(contentCards: List<ContentCard>, focusTopic: String): List<ContentCard> {
        return contentCards.filter { card ->
            card.focusTopics.any { it == focusTopic }
        }
    }

    /**
     * Each fetcher runs in its own child coroutine and gets this view model. launch returns
     * without waiting, so the following lines run before those children finish.
     */
    private fun fetchContent() = viewModelScope.launch {
        _isLoading.value = true

        launch(coroutineExceptionHandler) { FetchContentRefresher(this@DiscoveryViewModel)() }
        launch { ToolCardsFetcher(this@DiscoveryViewModel)() }
        launch { ProgramCardsFetcher(this@DiscoveryViewModel)() }
        launch { ModuleCardsFetcher(this@DiscoveryViewModel).run() }
        launch { MeditationCardsFetcher(this@DiscoveryViewModel)() }
        launch { UserFocusesFetcher(this@DiscoveryViewModel).run() }


        _isLoading.value = false
    }

    /**
     * Logs any throwable it receives under one fixed message.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        logger.error("Error while fetching content", throwable)

    }

    /**
     * The cards list defaults to empty, which gives an invisible shelf.
     */
    internal fun createUiModel(
        shelfType: ShelfType,
        cards: List<ContentCard> = emptyList()
    ): ContentCardsShelf {
        return ContentCardsShelf(
            shelfType = shelfType,
            cardsList = cards,
            visible = isVisible(cards)
        )
    }



    /**
     * True only for three or more cards: 0, 1 or 2 give false and 3 gives true. The isNotEmpty
     * check adds nothing beyond the size test.
     */
    private fun isVisible(listOfCards: List<ContentCard>) =
        listOfCards.isNotEmpty() && listOfCards.size > 2


    /**
     * The member function and the Flow extension below would both compile to handleErrors(Flow,
     * String) on the JVM, because the extension receiver becomes the first parameter. The JvmName
     * gives this one a separate name.
     */
    @JvmName("handleFlowErrors")
    internal fun <T> handleErrors(flow: Flow<T>, errorMessage: String) = flow.handleErrors(errorMessage)

    /**
     * Passes upstream values through unchanged. If an Exception is thrown while collecting, it is
     * logged with the card type and the flow then completes normally, so collectors see no more
     * values and no error.
     */
    internal fun <T> Flow<T>.handleErrors(cardType: String) =
        flow {
            try {
                collect {
                    emit(it)
                }
            } catch (exception: Exception) {
                logger.error("Error while fetching $cardType content", exception)
            }
        }



    fun onDiscoverPageOpened() {
        eventTracker.logEvent(Event.DiscoverPageOpened)
    }


    fun learnMorePageOpened() {
        eventTracker.logEvent(Event.LearnMoreClicked)
    }


    /**
     * The OpenCard action is emitted first, and since emit can wait for the collector, tracking
     * runs only after delivery. Modules also log a ModuleOpened event with a fixed source.
     */
    fun onCardClicked(contentId: String, contentType: CardTypeShared, shelfType: ShelfType) {

        viewModelScope.launch {

            _actions.emit(Action.OpenCard(contentId, contentType))

            when (contentType) {
                CardTypeShared.Module -> { eventTracker.logEvent(Event.ModuleOpened("Discover")) }
                else -> {}
            }

            eventTracker.logEvent(
                Event.UserClickedOnContentCard(
                    id = contentId,
                    contentType = contentType.getTrackingString(),
                    shelfType = shelfType.getTrackingString(),
                    sourcePage = "/discover"
                )
            )
        }

    }

    /**
     * The tools subpage maps to the Reflection category.
     */
    fun openToolsSubpage() {
        viewModelScope.launch {
            _actions.emit(Action.OpenContentSubpage(ContentCategoryType.Reflection))
        }
    }

    /**
     * The skills subpage maps to the Lesson category.
     */
    fun openSkillsSubpage() {
        viewModelScope.launch {
            _actions.emit(Action.OpenContentSubpage(ContentCategoryType.Lesson))
        }
    }

    fun openMeditationsSubpage() {
        viewModelScope.launch {
            _actions.emit(Action.OpenContentSubpage(ContentCategoryType.Meditation))
        }
    }

    /**
     * The keyword is passed on as given, without trimming or checking for an empty value.
     */
    fun onKeyWordSearch(keyWord: String) {
        viewModelScope.launch {
            _actions.emit(Action.NewSearch(keyword = keyWord))
        }
    }


    fun onFocusClick(focus: Focus) {

        viewModelScope.launch {
            _actions.emit(Action.OpenFocusTopicSubpage(focus))
        }
    }




    /**
     * Action is a plain interface, not sealed, so a when over it needs an else branch, and code
     * outside this class can add other implementations.
     */
    interface Action {
        data class OpenCard(val contentId: String, val cardType: CardTypeShared) : Action
        data class OpenContentSubpage(val contentCategoryType: ContentCategoryType) : Action
        data class NewSearch(val keyword: String) : Action
        data class OpenFocusTopicSubpage(val focusTopic: Focus) : Action
    }
}
