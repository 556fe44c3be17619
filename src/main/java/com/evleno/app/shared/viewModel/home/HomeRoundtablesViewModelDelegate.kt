/*
 * Drives the home screen's roundtable section. It keeps the five latest events from
 * RoundtablesUseCase in state flows and refreshes them on creation. It turns card taps into
 * register, unregister, join and calendar actions. Actions and error codes go out through flows
 * the owning HomeViewModel passes in. The register and unregister helpers clear the action-loading
 * flag that eventActionClicked sets, and a successful registration stores the link that
 * showCalendarBrowser sends.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.roundtables.RoundtableCardEvent
import dev.icerock.moko.mvvm.flow.cStateFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class HomeRoundtablesViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    private val _actions: MutableSharedFlow<HomeViewModel.Action>,
    private val _errorCode: MutableStateFlow<Int>,
) {

    private val roundtablesUseCase by GlobalInjector.container.di.instance<RoundtablesUseCase>()
    private val logger by GlobalInjector.container.di.instance<Logger>()
    private val eventTracker by GlobalInjector.container.di.instance<EventTrackerInterface>()


    private val _isLoading = MutableStateFlow(false)
    /**
     * Eager sharing keeps the value current even when nothing is collecting it.
     */
    val showLoading = _isLoading.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    private val _isActionLoading = MutableStateFlow(false)
    val showActionLoading = _isActionLoading.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * This flow is shared eagerly because the click handlers read its value directly. Until the
     * use case first emits, the list is empty and every lookup by id finds nothing.
     */
    private val _latestEvents = roundtablesUseCase.getLatestEvents(5).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val latestEvents = _latestEvents.map { it.map { event -> RoundtableCardEvent.fromRoundtableEvent(event) } }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()).cStateFlow()

    /**
     * This stays empty until a registration succeeds, and each later registration overwrites it.
     */
    private var calendarLink: String = ""

    init {
        viewModelScope.launch { refresh() }
    }

    fun refresh() {
        // A call made while a refresh is running returns at once, so repeated calls don't start
        // parallel fetches.
        if (_isLoading.value) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Registrations are fetched only after roundtables, so if the first call throws,
                // the second one is skipped.
                roundtablesUseCase.fetchRoundtables()
                roundtablesUseCase.fetchRegistrations()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: NoInternetConnectionException) {
                _errorCode.emitSubsequent(2, 0)
            } catch (ex: Exception) {
                _errorCode.emitSubsequent(1, 0)
                logger.error("Error on getting roundTables", ex)
            } finally {
                // The flag is reset on every exit path, including cancellation, so a failed run
                // doesn't block later refresh calls.
                _isLoading.value = false
            }
        }
    }

    fun eventActionClicked(eventId: String) {
        viewModelScope.launch {
            _isActionLoading.value = true
            // The looked-up event decides the branch. A registered event is unregistered, while a
            // missing or unregistered one goes to registerClicked, which returns false for an
            // unknown id.
            val event = _latestEvents.value.firstOrNull { it.eventId == eventId }
            if (event != null && event.isRegistered) {
                if (unregisterClicked(event)){
                    delay(300L)
                    _actions.emit(HomeViewModel.Action.SuccessUnRegistration)
                }
            } else {
                if (registerClicked(eventId)) {
                    delay(300L)
                    _actions.emit(HomeViewModel.Action.ShowRegistrationPopUp)
                }
            }
        }
    }

    fun joinRoundtable(eventId: String) {
        viewModelScope.launch {
            val event = _latestEvents.value.firstOrNull { it.eventId == eventId }
            if (event != null) {
                eventTracker.logEvent(Event.RoundtablesJoinClicked(event))
                // A null zoomLink is sent as an empty string instead of dropping the action.
                _actions.emit(HomeViewModel.Action.JoinNowClicked(event.zoomLink ?: ""))
            }
        }
    }

    fun showUnregistrationPopup(eventId: String) {
        viewModelScope.launch {
            _actions.emit(HomeViewModel.Action.ShowUnRegistrationPopUp(eventId))
        }
    }

    fun showCalendarBrowser() {
        viewModelScope.launch {
            _actions.emit(HomeViewModel.Action.ShowCalendar(calendarLink))
        }
    }

    private suspend fun registerClicked(eventId: String): Boolean {
        try {
            // For an unknown id, the function returns false without calling the use case or the
            // tracker.
            val event = _latestEvents.value.firstOrNull { it.eventId == eventId }
            if (event != null) {
                val registration = roundtablesUseCase.register(event)
                calendarLink = registration.calendarEventLink
                eventTracker.logEvent(Event.RoundtablesRegisterClicked(event))
                return true
            }
            return false
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: NoInternetConnectionException) {
            _errorCode.emitSubsequent(2, 0)
        } catch (ex: Exception) {
            _errorCode.emitSubsequent(44, 0)
            logger.error("Error on register $eventId", ex)
        } finally {
            _isActionLoading.value = false
        }
        return false
    }

    private suspend fun unregisterClicked(event: RoundtableEvent): Boolean {
        try {
            // A missing registration uuid makes checkNotNull throw IllegalStateException, which
            // the generic branch catches and reports as 45.
            roundtablesUseCase.unregister(checkNotNull(event.registration?.uuid))
            eventTracker.logEvent(Event.RoundtablesUnRegisterClicked(event))
            return true
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: NoInternetConnectionException) {
            _errorCode.emitSubsequent(2, 0)
        } catch (ex: Exception) {
            _errorCode.emitSubsequent(45, 0)
            logger.error("Error on unRegister ${event.registration?.uuid}", ex)
        } finally {
            // This clears the flag that eventActionClicked set, on success, failure or
            // cancellation.
            _isActionLoading.value = false
        }
        return false
    }

}
