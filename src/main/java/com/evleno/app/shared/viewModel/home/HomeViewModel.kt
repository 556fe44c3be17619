/*
 * Backs the home screen by turning the current-user flow into state flows for the header, the AI
 * opt-in flag and the mood-tooltip flag. It also re-exports state owned by four delegates, which
 * are handed its scope and, variously, the action flow, the user flow, the error code and the
 * meditation list. The init block refreshes the user and starts loading meditations, while
 * refreshData reloads sessions, content, mood, roundtables and the daily meditation concurrently.
 * Failures set the shared error code to a network or server value, and emitSubsequent resets it to
 * the default two seconds later, so the UI sees only a transient error.
 */
package com.evleno.app.shared.viewModel.home

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.mood.Mood
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed
import org.kodein.di.instance

/**
 * Default pause, in milliseconds, between the two values that emitSubsequent sets.
 */
const val TWO_SEC_DELAY: Long = 2000
/**
 * Ten-second pause used by emitSubsequentLong.
 */
const val TEN_SEC_DELAY: Long = 10000

/**
 * Sets firstValue, suspends the caller for the delay, then sets secondValue; for example, on the
 * error code, 6 shows for 2000 ms before 0 returns. A MutableStateFlow ignores a value equal to
 * its current one, so collectors see no change when firstValue already holds. If the caller is
 * cancelled during the delay, secondValue is never set.
 */
suspend fun <T> MutableStateFlow<T>.emitSubsequent(
    firstValue: T,
    secondValue: T,
    delayTimeInMillis: Long = TWO_SEC_DELAY,
) {
    emit(firstValue)
    delay(delayTimeInMillis)
    emit(secondValue)
}

suspend fun <T> MutableStateFlow<T>.emitSubsequentLong(
    firstValue: T,
    secondValue: T,
) {
    emitSubsequent(firstValue, secondValue, TEN_SEC_DELAY)
}

/**
 * Codes held by _errorCode: DEFAULT_ERROR_CODE means no error, and the other two tell the UI
 * whether a failure came from the connection or from anything else.
 */
private const val NETWORK_ERROR_CODE = 2
private const val SERVER_ERROR_CODE = 6
private const val DEFAULT_ERROR_CODE = 0

class HomeViewModel : ViewModel() {

    /**
     * Each dependency is a Kodein delegate resolved from the global container when first read. The
     * property initializers below already read authenticationUseCase and preferencesUseCase, so
     * those two resolve while the view model is being constructed.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val contentOverviewUseCase: ContentOverviewUseCase by GlobalInjector.container.di.instance()
    internal val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Has no replay and no buffer: emit suspends until every current subscriber takes the action,
     * and an action emitted while nobody is collecting is lost.
     */
    private val _actions: MutableSharedFlow<Action> = MutableSharedFlow()
    /**
     * Upstream collection runs only while the UI collects and stops when the last collector
     * leaves; a late collector receives only actions emitted after it subscribed.
     */
    val actions = _actions.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(replayExpiration = 1.seconds)
    ).cFlow()

    /**
     * Cold flow: every operator chain below collects getCurrentUser() separately, and
     * distinctUntilChanged stops an unchanged user from re-triggering those chains.
     */
    private val _user = authenticationUseCase.getCurrentUser()
        .distinctUntilChanged()

    /**
     * Starts true, so showLoading reads true until the first refreshUser call finishes.
     */
    private val _isLoading = MutableStateFlow(true)

    private val _isUserLoading = _user
        .map { user ->
            user == null
        }.distinctUntilChanged()

    /**
     * Shared by reference with the delegates, which write their own failures into it; refreshData,
     * refreshUser, fetchMeditations and handleErrors write it here.
     */
    private val _errorCode = MutableStateFlow(DEFAULT_ERROR_CODE)
    val errorCode = _errorCode.stateIn(viewModelScope, SharingStarted.Eagerly, DEFAULT_ERROR_CODE).cStateFlow()

    /**
     * Null until getCurrentUser() first emits, and null again whenever it emits null.
     */
    val user = _user.stateIn(viewModelScope, SharingStarted.Eagerly, null).cStateFlow()

    /**
     * Filled by fetchMeditations with Exercise cards only, and passed to the daily self-care and
     * content delegates.
     */
    internal val _meditationCardModels = MutableStateFlow(emptyList<ContentCard.Exercise>())

    /**
     * filterNotNull keeps the last value while the user is null; a user whose flag is null counts
     * as not opted in.
     */
    val aiOptedIn = _user.filterNotNull()
        .map { user ->
            user.aIPromptsOptedIn ?: false
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, false
        ).cStateFlow()

    /**
     * True only when the user's AI opt-in flag is null and the opened-entry preference is false.
     * Because combine emits nothing until both flows have produced a value, this stays false until
     * then. For example, a null flag with false gives true, and a flag of true gives false.
     */
    val showMoodJournalAITooltip: CStateFlow<Boolean> = _user
        .filterNotNull()
        .combine(preferencesUseCase.getOpenedEntryFlow()) { user, openedMoodEntry ->
            user.aIPromptsOptedIn == null && !openedMoodEntry
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, false
        ).cStateFlow()

    /**
     * Empty until the first non-null user arrives; a user named X gives "Hi X", and an empty name
     * gives "Hi" with no trailing space.
     */
    val homeHeader = _user
        .filterNotNull()
        .map { user ->
            when {
                user.name.isNotEmpty() -> "Hi ${user.name}"
                else -> "Hi"
            }

        }.stateIn(viewModelScope, SharingStarted.Eagerly, "").cStateFlow()

    /**
     * False until the preference flow first emits.
     */
    val showMergeInfoBanner: CStateFlow<Boolean> = preferencesUseCase.getShouldShowMergeInfoBannerFlow()
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            initialValue = false
        ).cStateFlow()

    /**
     * Property initializers run top to bottom, so the delegates must be created after _user,
     * _errorCode and _meditationCardModels are assigned; moving them above would hand the
     * delegates null.
     */
    internal val homeSessionsViewModel = HomeSessionsViewModelDelegate(viewModelScope, _user, _errorCode)
    val sessionStatus = homeSessionsViewModel.sessionStatus
    val showLoadingSession = homeSessionsViewModel.showLoading

    private val homeDailySelfCareViewModelDelegate =
        HomeDailySelfCareViewModelDelegate(viewModelScope, _meditationCardModels, _actions, _errorCode)

    private val homeRoundtablesViewModelDelegate = HomeRoundtablesViewModelDelegate(
        viewModelScope, _actions, _errorCode
    )

    val showDailySelfCareSubtitle = homeDailySelfCareViewModelDelegate.showDailySelfCareSubtitle
    val selfCareCelebrationMessage = homeDailySelfCareViewModelDelegate.selfCareCelebrationMessage
    val latestMood = homeDailySelfCareViewModelDelegate.latestMood
    val showLoadingMood = homeDailySelfCareViewModelDelegate.showLoadingMood
    val moodJournalQuestion = homeDailySelfCareViewModelDelegate.moodJournalQuestion
    val showLoadingMeditation = homeDailySelfCareViewModelDelegate.showLoadingMeditation
    val dailyMeditationTitle = homeDailySelfCareViewModelDelegate.dailyMeditationTitle
    val dailyMeditationId = homeDailySelfCareViewModelDelegate.dailyMeditationId
    val dailyMeditationCompleted = homeDailySelfCareViewModelDelegate.dailyMeditationCompleted

    val latestRoundtableEvents = homeRoundtablesViewModelDelegate.latestEvents
    val showLoadingLatestRoundtableEvents = homeRoundtablesViewModelDelegate.showLoading
    val showActionLoadingLatestRoundtableEvents = homeRoundtablesViewModelDelegate.showActionLoading

    private val homeContentViewModelDelegate = HomeContentViewModelDelegate(
        viewModelScope, _actions, _user, _meditationCardModels
    )
    val showLoadingContent = homeContentViewModelDelegate.showLoading
    val shelves = homeContentViewModelDelegate.shelves

    /**
     * Follows only refreshUser's loading flag; each section's loading state comes from its
     * delegate's own flows above.
     */
    val showLoading = _isLoading.stateIn(
        viewModelScope, SharingStarted.Eagerly, true
    ).cStateFlow()

    /**
     * Runs after all property initializers. refreshUser and fetchMeditations each launch their own
     * coroutine, so meditations load concurrently with the user refresh rather than after it.
     */
    init {
        viewModelScope.launch {
            refreshUser()
            fetchMeditations()
        }
    }

    fun onHomeOpened() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.HomeOpen)
        }
    }

    fun refreshData() {
        // Clears any leftover code first, so an error from an earlier failure is not shown during
        // the reload.
        _errorCode.value = DEFAULT_ERROR_CODE
        viewModelScope.launch {
            // supervisorScope keeps one failing section from cancelling the others. awaitAll
            // throws the first failure it meets, and the catches below map that failure to a
            // single error code. The scope still waits for the remaining sections to finish before
            // returning.
            supervisorScope {
                try {
                    val sessions = async(Dispatchers.IO) {
                        homeSessionsViewModel.refreshSessionStatus()
                    }
                    val content = async(Dispatchers.IO) {
                        homeContentViewModelDelegate.fetchContent()
                    }
                    val mood = async(Dispatchers.IO) {
                        homeDailySelfCareViewModelDelegate.refreshLatestMood()
                    }
                    val roundtables = async(Dispatchers.IO) {
                        homeRoundtablesViewModelDelegate.refresh()
                    }
                    val meditation = async(Dispatchers.IO) {
                        homeDailySelfCareViewModelDelegate.refreshDailyMeditation()
                    }
                    awaitAll(sessions, content, mood, roundtables, meditation)
                } catch (cancellationException: CancellationException) {
                    // Rethrown so that cancelling viewModelScope stops the refresh instead of
                    // being reported as a server error.
                    throw cancellationException
                } catch (e: NoInternetConnectionException) {
                    // With no connection, NETWORK_ERROR_CODE shows for two seconds, then the code
                    // returns to the default.
                    _errorCode.emitSubsequent(NETWORK_ERROR_CODE, DEFAULT_ERROR_CODE)
                } catch (e: Throwable) {
                    // Any other failure shows SERVER_ERROR_CODE for two seconds and is logged.
                    _errorCode.emitSubsequent(SERVER_ERROR_CODE, DEFAULT_ERROR_CODE)
                    logger.error("Error on loading user", e)
                }
            }
        }
    }

    fun refreshMoodJournal() {
        viewModelScope.launch {
            homeDailySelfCareViewModelDelegate.refreshLatestMood()
        }
    }

    /**
     * Returns the launched Job, so a caller can wait for or cancel the refresh.
     */
    fun refreshDailyMeditation() = viewModelScope.launch {
        homeDailySelfCareViewModelDelegate.refreshDailyMeditation()
    }

    fun refreshUser() {
        viewModelScope.launch {
            // Set on every call, so showLoading turns true again for later refreshes and not only
            // at start.
            _isLoading.value = true
            try {
                val result = authenticationUseCase.refreshCurrentUser()
                // A false result is reported through the sessions delegate rather than through
                // _errorCode, and the stored user is still read below.
                if (!result) {
                    homeSessionsViewModel.emitError(SERVER_ERROR_CODE)
                }
                val user = authenticationUseCase.getSingleCurrentUser()
                user?.let {
                    // ShowOnboarding reaches the UI only if it is collecting actions at this
                    // moment, since _actions keeps no replay.
                    if (it.showOnboarding) {
                        _actions.emit(Action.ShowOnboarding)
                    }
                }
            } catch (e: Throwable) {
                // Checked before the when, so cancellation is rethrown rather than mapped to an
                // error code.
                if (e is CancellationException) {
                    throw e
                }
                when (e) {
                    is NoInternetConnectionException -> {
                        _errorCode.emitSubsequent(NETWORK_ERROR_CODE, DEFAULT_ERROR_CODE)
                    }
                    else -> {
                        _errorCode.emitSubsequent(SERVER_ERROR_CODE, DEFAULT_ERROR_CODE)
                        logger.error("Error on loading user", e)
                    }
                }
            } finally {
                // Runs on success, failure and cancellation, so showLoading does not stay true.
                _isLoading.value = false
            }
        }
    }

    /**
     * The collection lasts as long as the content flow keeps emitting, and collectLatest cancels
     * handling of an older list when a newer one arrives. Non-Exercise cards are dropped, and each
     * delivered list clears the error code.
     */
    fun fetchMeditations() {
        viewModelScope.launch {
            var container = contentOverviewUseCase.getContent(
                cardType = CardTypeShared.Meditation,
            ).handleErrors(cardType = CardTypeShared.Tool.value)

            container.collectLatest {
                val cells = it.filterIsInstance<ContentCard.Exercise>()
                _meditationCardModels.value = cells

                _errorCode.value = DEFAULT_ERROR_CODE
            }
        }
    }

    fun refreshSessionStatus() {
        viewModelScope.launch {
            // supervisorScope makes this coroutine wait for the IO refresh to finish before it
            // completes.
            supervisorScope {
                launch(Dispatchers.IO) {
                    homeSessionsViewModel.refreshSessionStatus()
                }
            }
        }
    }

    // Re-emits the upstream values, reporting load failures through the error code
    private fun <T> Flow<T>.handleErrors(
        cardType: String?
    ): Flow<T> {
        // A failure ends this flow normally instead of propagating: the error code is set, the
        // collector stops receiving values, and completion waits out the two-second pause in
        // emitSubsequent.
        return flow {
            try {
                this@handleErrors.collect {
                    emit(it)
                }
            } catch (cancellationException: CancellationException) {
                // Kept propagating so that cancellation is not treated as a load error.
                throw cancellationException
            } catch (e: NoInternetConnectionException) {
                _errorCode.emitSubsequent(NETWORK_ERROR_CODE, DEFAULT_ERROR_CODE)
            } catch (e: Throwable) {
                _errorCode.emitSubsequent(SERVER_ERROR_CODE, DEFAULT_ERROR_CODE)
                logger.error("Error on loading $cardType", e)
            }
        }
    }

    // region --- Moods methods ---

    fun logStartSession() {
        homeSessionsViewModel.logStartSession()
    }

    fun logOpenSessionDetails() {
        homeSessionsViewModel.logOpenSessionDetails()
    }

    fun onExistentEntrySelected() {
        homeDailySelfCareViewModelDelegate.onExistentEntrySelected()
    }

    fun onMoodSelected(mood: Mood) {
        // The preference is written only after onMoodSelected returns; if it throws, the coroutine
        // fails and the preference is left unchanged.
        viewModelScope.launch {
            homeDailySelfCareViewModelDelegate.onMoodSelected(mood)
            preferencesUseCase.setOpenedEntryFlow()
        }
    }

    fun meditationOpened() {
        homeDailySelfCareViewModelDelegate.meditationOpened()
    }

    // endregion

    // region --- Roundtables ---

    fun roundtableCardActionClicked(eventId: String) {
        homeRoundtablesViewModelDelegate.eventActionClicked(eventId)
    }

    fun roundtableJoinClicked(eventId: String) {
        homeRoundtablesViewModelDelegate.joinRoundtable(eventId)
    }

    fun showUnregistrationPopup(eventId: String) {
        homeRoundtablesViewModelDelegate.showUnregistrationPopup(eventId)
    }

    fun showCalendarBrowser() {
        homeRoundtablesViewModelDelegate.showCalendarBrowser()
    }

    // endregion

    // region --- Content ---

    fun onCardClicked(contentId: String, contentType: CardTypeShared, shelfType: ShelfType) {
        homeContentViewModelDelegate.onCardClicked(contentId, contentType, shelfType)
    }

    // endregion

    fun closeMergeInfoBanner() {
        // Launched in viewModelScope, so the write is cancelled if the view model is cleared
        // first.
        viewModelScope.launch {
            preferencesUseCase.closeMergeInfoBanner()
        }
    }

    /**
     * One-shot UI commands sent through actions; this class emits ShowOnboarding, and the
     * delegates given _actions may emit others.
     */
    sealed interface Action {
        object NoAction : Action
        object ShowOnboarding : Action
        object ShowRegistrationPopUp : Action
        object SuccessUnRegistration : Action
        data class ShowCalendar(val calendarLink: String) : Action
        data class ShowUnRegistrationPopUp(val eventId: String) : Action
        data class JoinNowClicked(val zoomLink: String) : Action
        data class OpenCard(val contentId: String, val cardType: CardTypeShared) : Action
        data class OpenEntryFlow(val mood: Mood) : Action
        data class OpenSummary(val moodEntry: MoodEntry) : Action
    }
}
