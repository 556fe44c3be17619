/*
 * Derives the home screen's session card state and its loading indicator from the caller's user
 * flow plus upcoming-session and last-session data fetched through SessionsUseCase. The refresh
 * methods launch fetches in the supplied scope and write results into private state flows. combine
 * merges those flows with the user and a local error code into sessionStatus and showLoading, and
 * both are started eagerly. Failures go to two places: the error flow owned by the caller, and a
 * local code that forces the Error status until the next refreshLastSession resets it. Until the
 * user is non-null and a first upcoming-session fetch has finished, the status stays Unknown and
 * the spinner stays on.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionStatus
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

/**
 * _user is only read here, while _errorCode is shared with the owner and written to through
 * emitError.
 */
class HomeSessionsViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    _user: Flow<User?>,
    private val _errorCode: MutableStateFlow<Int>,
) {

    /**
     * These dependencies come from the global Kodein container through property delegation, so
     * they are not constructor parameters.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.instance()


    // private mutable state flows
    // user
    private val _isUserLoading = MutableStateFlow(false)
    // sessions
    private val _areSessionsLoading = MutableStateFlow(false)
    /**
     * This starts as true, so showLoading stays on until the first refreshLastSession finishes,
     * even if the sessions have already arrived.
     */
    private val _isExpertLoading = MutableStateFlow(true)
    /**
     * 0 means no error, and any other value turns _sessionStatus into Error whatever data is
     * loaded.
     */
    private val _sessionErrorCode: MutableStateFlow<Int> = MutableStateFlow(0)
    private val _isLoading = combine(_isUserLoading, _areSessionsLoading, _isExpertLoading)
    { userLoading, sessionLoading, expertLoading ->

        // Returns true if at least one is loading
        val res = userLoading || sessionLoading || expertLoading
        // Only the switch to not-loading is delayed; a true result is returned at once, so the
        // spinner appears without the 500 ms pause.
        if (!res && Platform().os == "iOS") {
            // on iOS, wait a little before reporting that loading has finished
            delay(500)
        }
        res
    }

    // public flows = combination of lower level flows
    // sessions
    private val _upcomingSessions: MutableStateFlow<List<Session>?> = MutableStateFlow(null)
    private val _latestSession: MutableStateFlow<Session?> = MutableStateFlow(null)
    /**
     * This flow is cold and is collected by both stateIn calls below, so each upstream change runs
     * this transform, and getSessionStatus with it, once per collector.
     */
    private val _sessionStatus = combine(
        _user,
        _upcomingSessions,
        _latestSession,
        _sessionErrorCode
    ) { user, upcomingSessions, lastSession, errorCode ->
        // we need to wait until we load both the user and sessions before changing the status
        if (errorCode != 0) {
            SessionStatus.Error
        }
        else if (user == null || upcomingSessions == null) {
            // _latestSession is not checked here, because a null last session is a valid input to
            // getSessionStatus.
            SessionStatus.Unknown
        } else {
            getSessionStatus(user, upcomingSessions, lastSession)
        }
    }

    /**
     * The spinner is also shown whenever the status is Unknown, including the Unknown that
     * getSessionStatus returns as its default.
     */
    val showLoading: CStateFlow<Boolean> = combine(_isLoading, _sessionStatus) { isLoading, status ->
        isLoading || status == SessionStatus.Unknown
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        true,
    ).cStateFlow()

    val sessionStatus: CStateFlow<SessionStatus> = _sessionStatus
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            SessionStatus.Unknown,
        ).cStateFlow()

    /**
     * The local code keeps the status at Error until refreshLastSession emits 0 again.
     */
    fun emitError(errorCode: Int) {
        viewModelScope.launch {
            _errorCode.emitSubsequent(errorCode, 0)
            _sessionErrorCode.emit(errorCode)
        }
    }

    private suspend fun getSessionStatus(
        user: User,
        upcomingSessions: List<Session>,
        lastSession: Session?
    ): SessionStatus {

        val expert = lastSession?.expert
        val isLastSessionClosed = lastSession?.status == Session.Status.Closed
        return if (upcomingSessions.isEmpty()) {
            // Any history counts as returning: for example, a user with totalNumberOfSessions 0
            // whose last session is Closed still takes this branch.
            if (user.totalNumberOfSessions > 0
                || isLastSessionClosed
                || expert != null
            ) {
                // With 2 sessions left the user gets RecurringBooking; with 0 left the same user
                // gets SelfPaidBooking.
                if (user.sessionsLeftInCurrentPeriod > 0) {
                    // The last flag is true only for a user with no counted sessions whose last
                    // session was Canceled; a missing expert is replaced by Expert.empty().
                    SessionStatus.RecurringBooking(
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                        expert ?: Expert.empty(),
                        isLastSessionClosed,
                        user.totalNumberOfSessions == 0 && lastSession?.status == Session.Status.Canceled,
                    )
                } else {
                    SessionStatus.SelfPaidBooking(
                        expert ?: Expert.empty(),
                        isLastSessionClosed,
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                    )
                }
            } else {
                // Reaching this point means no closed last session, no expert, and a total of at
                // most 0, so only exactly 0 yields FirstBooking.
                if (user.totalNumberOfSessions == 0) {
                    SessionStatus.FirstBooking(
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                    )
                } else {
                    // default status
                    SessionStatus.Unknown
                }
            }
        } else {
            // Only the first element decides the status, so the ordering returned by the use case
            // matters.
            val upcomingSession = upcomingSessions.first()
            if (upcomingSession.startTime.isNotEmpty()) {
                // 0 means today and 1 means tomorrow, and both give the expanded Scheduled card
                // with the "today" flag set only for 0; for example, 3 gives ScheduledCollapsed
                // carrying 3.
                val daysUntilSession = Platform().numberOfCalendarDaysUntil(upcomingSession.startTime).toInt()
                if (daysUntilSession <= 1) {
                    val sessionCopy = upcomingSession.copy(
                        expert = upcomingSession.expert,
                    )
                    val canStartSession = Platform().isWithinMinutes(upcomingSession.startTime, 30)
                    // A token is fetched on every recomputation that lands in a scheduled branch.
                    SessionStatus.Scheduled(
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                        sessionCopy,
                        true,
                        daysUntilSession == 0,
                        canStartSession,
                        authenticationUseCase.getToken(),
                    )
                } else {
                    val sessionCopy = upcomingSession.copy(
                        expert = upcomingSession.expert,
                    )
                    val canStartSession = Platform().isWithinMinutes(upcomingSession.startTime, 30)
                    // The fourth argument is true for a user whose totalNumberOfSessions is 0.
                    SessionStatus.ScheduledCollapsed(
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                        sessionCopy,
                        user.totalNumberOfSessions == 0,
                        daysUntilSession,
                        canStartSession,
                        authenticationUseCase.getToken(),
                    )
                }
            } else {
                // Session is not scheduled
                when (upcomingSession.status) {
                    // An upcoming session with an empty startTime and any of these statuses is
                    // shown as a pending request.
                    Session.Status.ExpertRequested, Session.Status.Unscheduled,
                    Session.Status.NextSession,
                    Session.Status.Dash, Session.Status.New, Session.Status.UserRejected,
                    Session.Status.ManualScheduling,
                    Session.Status.ExpertRejected, Session.Status.WaitingForExpertsAnswer -> SessionStatus.Requested(
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                    )
                    // ProposalToUser carries the expert's message along so the user can pick a
                    // slot.
                    Session.Status.ProposalToUser -> SessionStatus.PickTimeSlot(
                        upcomingSession.expertMessage,
                        user.sessionsLeftInCurrentPeriod,
                        user.endDateCurrentPeriod,
                    )
                    else -> SessionStatus.Unknown
                }
            }
        }
    }

    /**
     * Both calls launch independent coroutines, so the two results may arrive in either order.
     */
    fun refreshSessionStatus() {
        refreshLastSession()
        refreshUpcomingSessions()
    }

    fun refreshUpcomingSessions() {
        // we check that we are not already retrieving the sessions before starting the request
        if (_areSessionsLoading.value) return
        _areSessionsLoading.value = true
        viewModelScope.launch {
            try {
                val sessions = sessionsUseCase.getUpcomingSessions()
                _upcomingSessions.value = sessions
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope is not reported as a fetch
                // error.
                throw e
            } catch (e: NoInternetConnectionException) {
                // An empty list lets the status leave Unknown; the error code set next then turns
                // it into Error.
                _upcomingSessions.value = emptyList()
                // A missing connection and other failures are reported with different codes.
                emitError(2)
            } catch (e: Exception) {
                _upcomingSessions.value = emptyList()
                emitError(4)
                logger.error("HomeSessionsVM Error on getting upcoming sessions", e)
            } finally {
                // set sessions loading to false
                _areSessionsLoading.value = false
            }
        }
    }

    /**
     * Unlike refreshUpcomingSessions this has no in-flight guard, and it clears the local error
     * code before fetching, which ends any earlier Error status.
     */
    fun refreshLastSession() {
        viewModelScope.launch {
            _sessionErrorCode.emit(0)
            try {
                _isExpertLoading.value = true
                val session = sessionsUseCase.getLastSession()
                // On failure the previous latest session is kept, because this assignment is
                // skipped.
                _latestSession.value = session
            } catch (e: CancellationException) {
                throw e
            } catch (e: NoInternetConnectionException) {
                emitError(2)
            } catch (e: Exception) {
                emitError(3)
                logger.error("HomeSessionsVM Error on getting full expert", e)
            } finally {
                // The flag is cleared on success and on failure alike, which releases the spinner
                // held by its initial true value.
                _isExpertLoading.value = false
            }
        }
    }

    /**
     * These two methods only record analytics events and do not change any state here.
     */
    fun logStartSession() {
        eventTracker.logEvent(Event.SessionUpcomingStartClicked)
    }

    fun logOpenSessionDetails() {
        eventTracker.logEvent(Event.SessionUpcomingDetailsClicked)
    }

}
