/*
 * Backs the screen for a single roundtable: it watches that roundtable through the use case and
 * turns it into eagerly started state flows for the title, subtitle, speakers and event cards.
 * Construction starts two background fetches, one for roundtables and one for registrations, and
 * both drive the shared loading flag. Clicks on events look up the current event list and then
 * call the use case to register or unregister. Success, navigation and popup requests leave as
 * one-shot Action values on a channel, and failures appear for two seconds as integer codes on the
 * error flow.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.data.model.roundtables.RoundtableSpeaker
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

class RoundtableEventViewModel(roundtableId: String) : ViewModel() {

    private val roundtablesUseCase: RoundtablesUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Both fetches and event actions write this one flag, so it turns false as soon as whichever
     * running job finishes first.
     */
    private val _isLoading = MutableStateFlow<Boolean>(false)
    val showLoading = _isLoading.cStateFlow()

    /**
     * Collection starts with the first eagerly shared flow below; if the source fails,
     * DoesNotExist is sent once and the flow then completes without further values.
     */
    private val _selectedRoundtable: Flow<Roundtable?> = roundtablesUseCase.getRoundtableFlow(roundtableId).catch {
        _actions.send(Action.DoesNotExist)
    }


    private val _subtitleIsExpanded = MutableStateFlow<Boolean>(false)
    val experts: CStateFlow<List<RoundtableSpeaker>> =
        SpeakersFlow(_selectedRoundtable).stateIn(viewModelScope, SharingStarted.Eagerly, listOf())
            .cStateFlow()

    val subtitleIsExpanded =
        _subtitleIsExpanded.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * Starts on the read-more label to match the collapsed initial state; toggling to expanded
     * swaps in the read-less label.
     */
    val readMoreLessText =
        _subtitleIsExpanded.map { isExpanded ->
            if (isExpanded) Platform().getString(SharedRes.strings.roundtables_events_read_less)
            else Platform().getString(SharedRes.strings.roundtables_events_read_more)
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, Platform().getString(SharedRes.strings.roundtables_events_read_more)
        ).cStateFlow()

    val titleRoundtable = TitleFlow(_selectedRoundtable)
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
        .cStateFlow()

    val subtitleRoundtable =
        ContentFlow(_selectedRoundtable)
            .stateIn(viewModelScope, SharingStarted.Eagerly, "")
            .cStateFlow()

    private val _error = MutableStateFlow<Int?>(null)
    /**
     * _error starts as null and is filtered out, so subscribers first see 0; showError(2) then
     * yields 2 and, two seconds later, 0 again.
     */
    val error: CStateFlow<Int> = _error.filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0).cStateFlow()

    private val _actions = Channel<Action>()
    /**
     * The channel is rendezvous, so each send suspends until the shareIn collector takes it; with
     * no replay, only subscribers present at that moment receive the action.
     */
    val actions: CFlow<Action> = _actions
        .receiveAsFlow()
        .shareIn(viewModelScope, SharingStarted.Eagerly)
        .cFlow()

    /**
     * Kept as a StateFlow so the click handlers can read the latest list synchronously through
     * value.
     */
    private val _roundtableEvents: StateFlow<List<RoundtableEvent>> = EventsFlow(_selectedRoundtable)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val roundtableEvents: CStateFlow<List<RoundtableCardEvent>> =
        RoundtableEventFlow(_roundtableEvents)
            .stateIn(viewModelScope, SharingStarted.Eagerly, listOf()).cStateFlow()

    /**
     * Stays empty until a registration succeeds, and is overwritten by each later one.
     */
    private var calendarLink = ""

    /**
     * Both launches run concurrently, so their order does not fix which finishes first.
     */
    init {
        fetchMyRoundtables()
        fetchRoundtables()
    }

    private fun fetchRoundtables() = viewModelScope.launch {
        _isLoading.value = true
        try {
            roundtablesUseCase.fetchRoundtables()
        } catch (exp: CancellationException) {
            throw exp
        } catch (exp: NoInternetConnectionException) {
            // showError suspends for two seconds inside the try, so the finally block, and the
            // loading flag reset, waits until the error is cleared.
            showError(2)
        } catch (exp: Exception) {
            showError(1)
            logger.error("Error on getting roundTables", exp)
        } finally {
            _isLoading.value = false
        }
    }

    private fun fetchMyRoundtables() = viewModelScope.launch {
        _isLoading.value = true
        try {
            roundtablesUseCase.fetchRegistrations()
        } catch (exp: CancellationException) {
            throw exp
        } catch (exp: NoInternetConnectionException) {
            showError(2)
        } catch (exp: Exception) {
            showError(1)
            logger.error("Error on getting myRoundTables", exp)
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Launched in the scope only for consistency; the toggle itself does not suspend.
     */
    fun readMoreLessClicked() {
        viewModelScope.launch {
            _subtitleIsExpanded.value = !_subtitleIsExpanded.value
        }
    }

    fun speakerDrawerClicked() {
        viewModelScope.launch {
            _actions.send(Action.SpeakerDrawerClicked)
        }
    }

    fun exit() {
        viewModelScope.launch {
            _actions.send(Action.Exit)
        }
    }

    /**
     * Registered events go to unregister, while an unknown id or an unregistered event goes to
     * register. A failed unregister still yields Unit from let, which is non-null, so the elvis
     * branch does not then try to register.
     */
    fun eventActionClicked(eventId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _roundtableEvents.value.find { it.eventId == eventId }?.takeIf { it.isRegistered }?.let {
                // if successful, then send a success message
                if (unregisterClicked(it)) {
                    // The pause of 300 ms separates the loading reset, done in the finally block,
                    // from the success popup.
                    delay(300)
                    _actions.send(Action.SuccessUnRegistration)
                }
            } ?: run {
                // if successful, then send a success message
                if (registerClicked(eventId)) {
                    delay(300)
                    _actions.send(Action.ShowRegistrationPopUp)
                }
            }
        }
    }

    fun joinRoundtable(eventId: String) {
        viewModelScope.launch {
            _roundtableEvents.value.find { it.eventId == eventId }?.let {
                eventTracker.logEvent(Event.RoundtablesJoinClicked(it))
                // An event without a meeting link still emits the action, carrying an empty
                // string.
                _actions.send(Action.JoinNowClicked(it.zoomLink ?: ""))
            }
        }
    }

    fun showUnregistrationPopup(eventId: String) {
        viewModelScope.launch {
            _actions.send(Action.ShowUnRegistrationPopUp(eventId))
        }
    }

    fun showCalendarBrowser() {
        viewModelScope.launch {
            // Sends whatever link the last successful registration stored, or an empty string if
            // none has succeeded yet.
            _actions.send(Action.ShowCalendar(calendarLink))
        }
    }

    /**
     * Returns true only when the event is found and the use case call completes; otherwise it
     * returns false, having shown code 2 for no connection or 44 for any other failure.
     */
    private suspend fun registerClicked(eventId: String): Boolean {
        return try {
            val event =
                _roundtableEvents.value.find { it.eventId == eventId } ?: return false.also {
                    _isLoading.value = false
                }

            val result = roundtablesUseCase.register(event)

            calendarLink = result.calendarEventLink

            eventTracker.logEvent(Event.RoundtablesRegisterClicked(event))

            true
        } catch (exp: CancellationException) {
            throw exp
        } catch (exp: NoInternetConnectionException) {
            showError(2)
            false
        } catch (exp: Exception) {
            showError(44)
            logger.error("Error on register $eventId", exp)
            false
        } finally {
            _isLoading.value = false
        }
    }

    private suspend fun unregisterClicked(event: RoundtableEvent): Boolean {
        return try {
            // checkNotNull throws IllegalStateException when the registration or its uuid is
            // missing; the generic catch turns that into error 45 and returns false.
            val registrationId = checkNotNull(event.registration?.uuid)

            roundtablesUseCase.unregister(registrationId)

            _roundtableEvents.value

            eventTracker.logEvent(Event.RoundtablesUnRegisterClicked(event))

            true
        } catch (exp: CancellationException) {
            throw exp
        } catch (exp: NoInternetConnectionException) {
            showError(2)
            false
        } catch (exp: Exception) {
            showError(45)
            logger.error("Error on unRegister ${event.registration?.uuid}", exp)
            false
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Suspends the caller for two seconds, so callers that await it hold their own follow-up steps
     * until the code is back to 0.
     */
    private suspend fun showError(errorCode: Int) {
        _error.value = errorCode
        delay(2000L)
        _error.value = 0
    }

    /**
     * One-shot commands for the screen, delivered through the actions channel rather than kept as
     * state, so each is handled once.
     */
    sealed interface Action {
        object SpeakerDrawerClicked : Action
        object DoesNotExist : Action
        object Exit : Action
        data class ShowUnRegistrationPopUp(val eventId: String) : Action
        object ShowRegistrationPopUp : Action
        object SuccessUnRegistration : Action
        object NoAction : Action
        object DismissPopup : Action
        data class JoinNowClicked(val zoomLink: String) : Action
        data class ShowCalendar(val calendarLink: String) : Action
    }
}
