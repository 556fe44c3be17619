/*
 * Drives the roundtables page. Construction starts a fetch of roundtables and registrations
 * through the use case, and eagerly observes the use case's roundtables flow. That flow is turned
 * into a list of roundtable cards and, separately, into a carousel of events the user is
 * registered for. User intents go through a rendezvous channel that is exposed as a shared actions
 * flow, and most intents also log an analytics event. Loading and error state are kept in their
 * own state flows.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCard
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import org.kodein.di.instance

class RoundtablePageViewModel : ViewModel() {

    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val roundtablesUseCase: RoundtablesUseCase by GlobalInjector.container.di.instance()

    private val _isLoading = MutableStateFlow(false)
    val showLoading = _isLoading.cStateFlow()

    // 1: loading failed, 2: no internet connection
    private val _error = MutableStateFlow<Int?>(null)
    val error = _error.cStateFlow()

    /**
     * Both roundtables and _myRoundtables collect this flow with Eagerly sharing and empty initial
     * lists, so subscribers see empty lists until it first emits.
     */
    private val _roundtables = roundtablesUseCase.getRoundtables()
    val roundtables = _roundtables
        .map { roundtables ->
            roundtables.map { roundtable ->
                RoundtableCard.convert(roundtable)
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList()
        ).cFlow()

    /**
     * With RENDEZVOUS, send suspends until a collector takes the action. Each action is received
     * once through receiveAsFlow.
     */
    private val _actions = Channel<Action>(Channel.RENDEZVOUS)

    /**
     * Flattens the events of every roundtable and keeps only those with a registration. For
     * example, roundtables with 3 and 2 events and one registration each yield a list of 2. It is
     * a state flow so that carouselCardClicked can read its current value synchronously.
     */
    private val _myRoundtables = _roundtables
        .map { roundtables ->
            roundtables
                .flatMap { it.events }
                .filter { it.registration != null }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList()
        ).cStateFlow()

    val myRoundtables = _myRoundtables
        .map {
            it.map { roundtableEvent ->
                RoundtableCardEvent.fromRoundtableEvent(roundtableEvent)
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList()
        ).cStateFlow()


    /**
     * WhileSubscribed stops collecting the channel when there are no subscribers, so pending sends
     * wait until a collector appears. With no replay, a late subscriber does not get past actions.
     */
    val actions = _actions.receiveAsFlow()
        .shareIn(scope = viewModelScope, started = SharingStarted.WhileSubscribed())
        .cFlow()

    /**
     * Resolved once at construction, with a new Platform instance for each string.
     */
    val roundtablesPageStrings: RoundtablesPageStrings = RoundtablesPageStrings(
        title = Platform().getString(SharedRes.strings.roundtables_name),
        subtitle = Platform().getString(SharedRes.strings.roundtables_subtitle),
        upcoming = Platform().getString(SharedRes.strings.roundtables_upcoming),
        learnAbout = Platform().getString(SharedRes.strings.roundtables_learn_about),
        carouselTitle = Platform().getString(SharedRes.strings.roundtables_events_your_roundtables),
        carouselSubtitle = Platform().getString(SharedRes.strings.roundtables_events_5_minutes_before_event),
    )

    init {
        fetchRoundtables()
    }

    fun onRoundtablePageOpened() {
        viewModelScope.launch {
            eventTracker.logEvent(Event.RoundtablesMainPageOpened)
        }
    }

    /**
     * Roundtables are fetched before registrations. If the first call throws, the second is
     * skipped. The finally block clears the loading flag on success, failure and cancellation
     * alike.
     */
    private fun fetchRoundtables() = viewModelScope.launch {
        try {
            _isLoading.value = true
            roundtablesUseCase.fetchRoundtables()
            roundtablesUseCase.fetchRegistrations()
        } catch (e: CancellationException) {
            throw e
        } catch (e: NoInternetConnectionException) {
            _error.value = 2
        } catch (e: Exception) {
            _error.value = 1
            logger.error("Error on getting roundTables", e)
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Logging runs only after a collector has received the action, because send suspends until
     * then.
     */
    fun cardClicked(roundtableId: String) {
        viewModelScope.launch {
            _actions.send(Action.CardClicked(roundtableId))
            eventTracker.logEvent(Event.RoundtablesSubpagePickDateClicked)
        }
    }

    fun learnMoreClicked() {
        viewModelScope.launch {
            _actions.send(Action.LearnMoreClicked)
        }
    }

    fun exit() {
        viewModelScope.launch {
            _actions.send(Action.Exit)
        }
    }

    /**
     * Looks the id up among registered events and does nothing if it is not found. Within five
     * minutes of the event, it sends a join action with the zoom link, or an empty string if the
     * link is null. Otherwise it opens the roundtable, the same as cardClicked.
     */
    fun carouselCardClicked(eventId: String) {
        viewModelScope.launch {
            val event = _myRoundtables.value.find { it.eventId == eventId }
            if (event == null) return@launch
            val registration = event.registration
            if (registration != null && registration.isLessThan5Minutes) {
                _actions.send(Action.JoinNowClicked(event.zoomLink ?: ""))
                eventTracker.logEvent(Event.RoundtablesJoinClicked(event))
            } else {
                _actions.send(Action.CardClicked(event.roundtableId))
                eventTracker.logEvent(Event.RoundtablesSubpagePickDateClicked)
            }
        }
    }

    /**
     * One-shot UI commands delivered through actions.
     */
    sealed interface Action {
        object NoAction : Action
        data class CardClicked(val id: String) : Action
        object Exit : Action
        data class JoinNowClicked(val zoomLink: String) : Action
        object LearnMoreClicked : Action
    }

    /**
     * Page texts taken from shared resources.
     */
    data class RoundtablesPageStrings(
        val title: String,
        val subtitle: String,
        val upcoming: String,
        val learnAbout: String,
        val carouselTitle: String,
        val carouselSubtitle: String,
    )
}
