/*
 * Turns the current user and their upcoming sessions into a single State stream for one UI
 * observer. addStateObserver registers the callback and restarts listenUserUpdates, which collects
 * the user flow and calls getUpcomingSessions for each non-null user. getUpcomingSessions picks
 * one SessionStatus variant from the sessions list and the user's counters, or posts an Error
 * code. refresh forces a reload through the same flow by setting forceRefresh, which the
 * distinctUntilChanged filter reads. onStartSession and onOpenSessionDetails only log tracking
 * events.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionStatus
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

class HomeSessionsViewModel : ViewModel() {
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.instance()
    /**
     * The single callback currently attached to liveData, kept so that it can be detached before a
     * new one is added and in onCleared.
     */
    private var observer: ((State) -> Unit)? = null
    /**
     * Starts as Unknown, so an observer sees Unknown until listenUserUpdates posts Loading.
     */
    private val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)
    /**
     * Shared between refresh and the user collector: while true, the distinctUntilChanged
     * comparator lets an unchanged user through once, and the collector resets it.
     */
    private var forceRefresh = false
    /**
     * Tracks only the user-collection coroutine so it can be cancelled on restart and in
     * onCleared; the other launches are not tracked here.
     */
    private var userUpdatesJob: Job? = null

    fun addStateObserver(observer: (State) -> Unit) {
        // Detaching the previous callback first keeps at most one observer on liveData from this
        // method.
        this.removeStateObserver()

        this.liveData.addObserver(observer)
        this.observer = observer

        // Every call restarts the collection of user updates.
        this.listenUserUpdates()
    }

    private fun removeStateObserver() {
        observer?.let {
            this.liveData.removeObserver(it)
        }
    }

    private fun getUpcomingSessions(user: User) {
        // Each load gets its own new Job, not userUpdatesJob, so cancelling the user collection
        // does not reference it.
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                liveData.postValue(State.Loading)
                val upcomingSessions = sessionsUseCase.getUpcomingSessions()
                val isSessionClosed = user.lastSessionStatus == "CLOSED"
                // Fetched before any branch is chosen, so this call runs even when upcoming
                // sessions exist; a null or empty id gives null, and a thrown error ends in
                // Error(1).
                val lastExpert = if (!user.lastSessionExpertId.isNullOrEmpty()) sessionsUseCase.getFullExpertProfile(user.lastSessionExpertId) else null

                val result = when {
                    upcomingSessions.isNotEmpty() -> {
                        // Only the first element is used; the order of the list is whatever
                        // getUpcomingSessions returns.
                        val nextSession = upcomingSessions.first()
                        if (nextSession.startTime.isNotEmpty()) {
                            // Whole calendar days until the start. For example, diff 3 gives
                            // ScheduledCollapsed carrying 3, diff 1 gives Scheduled with false for
                            // diff == 0, and diff 0 gives Scheduled with true.
                            val diff = Platform().numberOfCalendarDaysUntil(nextSession.startTime).toInt()
                            if (diff > 1)
                                State.Success(
                                    SessionStatus.ScheduledCollapsed(
                                        user.sessionsLeftInCurrentPeriod,
                                        user.endDateCurrentPeriod,
                                        nextSession.copy(expert = nextSession.expert),
                                        user.totalNumberOfSessions == 0,
                                        diff,
                                        Platform().isIn30Minutes(nextSession.startTime),
                                        authenticationUseCase.getToken()
                                    )
                                )
                            else
                                State.Success(
                                    SessionStatus.Scheduled(
                                        user.sessionsLeftInCurrentPeriod,
                                        user.endDateCurrentPeriod,
                                        nextSession.copy(expert = nextSession.expert),
                                        user.totalNumberOfSessions == 0,
                                        diff == 0,
                                        Platform().isIn30Minutes(nextSession.startTime),
                                        authenticationUseCase.getToken()
                                    )
                                )
                        } else {
                            // An empty startTime means the session has no time yet, so its status
                            // string chooses the card; statuses not listed in either branch give
                            // Unknown.
                            when {
                                listOf(
                                    "UNSCHEDULED",
                                    "NEW",
                                    "NEXT_SESSION",
                                    "-",
                                    "USER_REJECTED",
                                    "EXPERT_REJECTED",
                                    "MANUAL_SCHEDULING",
                                    "EXPERT_REQUESTED",
                                    "WAITING_FOR_EXPERTS_ANSWER"
                                ).contains(nextSession.status) -> {
                                    State.Success(
                                        SessionStatus.Requested(
                                            user.sessionsLeftInCurrentPeriod,
                                            user.endDateCurrentPeriod
                                        )
                                    )
                                }
                                nextSession.status == "PROPOSAL_TO_USER" -> {
                                    State.Success(
                                        SessionStatus.PickTimeSlot(
                                            nextSession.expertMessage,
                                            user.sessionsLeftInCurrentPeriod,
                                            user.endDateCurrentPeriod
                                        )
                                    )
                                }
                                else -> {
                                    State.Success(
                                        SessionStatus.Unknown
                                    )
                                }
                            }
                        }
                    }
                    // Reached only when there are no upcoming sessions. All three conditions must
                    // hold: no counted sessions, a last session status other than CLOSED, and no
                    // last expert loaded.
                    user.totalNumberOfSessions <= 0 && !isSessionClosed && lastExpert == null -> {
                        // A negative totalNumberOfSessions also satisfies the guard above and
                        // falls to Unknown; for 0 the first FirstBooking argument is always true.
                        if (user.totalNumberOfSessions == 0) {
                            State.Success(
                                SessionStatus.FirstBooking(
                                    user.totalNumberOfSessions == 0,
                                    user.sessionsLeftInCurrentPeriod,
                                    user.endDateCurrentPeriod
                                )
                            )
                        } else {
                            State.Success(SessionStatus.Unknown)
                        }
                    }
                    // If the user still has sessions left in the period, this becomes a recurring
                    // booking. The last flag is true only for a user with zero sessions whose last
                    // status is CANCELED; with zero sessions, this branch needs a CLOSED last
                    // session or a loaded last expert.
                    user.sessionsLeftInCurrentPeriod > 0 -> {
                        State.Success(
                            SessionStatus.RecurringBooking(
                                user.sessionsLeftInCurrentPeriod,
                                user.endDateCurrentPeriod,
                                lastExpert ?: Expert.empty(),
                                isSessionClosed,
                                user.totalNumberOfSessions == 0 && user.lastSessionStatus == "CANCELED"
                            )
                        )
                    }
                    else -> {
                        // This is the remaining case: no sessions are left in the period, and the
                        // user either has counted sessions, a CLOSED last session, or a last
                        // expert. Expert.empty() stands in when no expert was loaded.
                        State.Success(
                            SessionStatus.SelfPaidBooking(
                                lastExpert ?: Expert.empty(),
                                isSessionClosed,
                                user.sessionsLeftInCurrentPeriod,
                                user.endDateCurrentPeriod
                            )
                        )
                    }
                }

                liveData.postValue(
                    result
                )
            } catch (error: NoInternetConnectionError) {
                // NoInternetConnectionError is caught before Throwable, so it maps to code 2
                // without logging, while every other failure maps to code 1 and is logged.
                liveData.postValue(
                    State.Error(
                        2
                    )
                )
            } catch (error: Throwable) {
                liveData.postValue(
                    State.Error(
                        1
                    )
                )
                logger.error("Error on getting sessions", error)
            }
        }
    }

    private fun listenUserUpdates() {
        // Any earlier collection is cancelled before a new Job is created, so repeated
        // addStateObserver calls do not leave several collectors running.
        userUpdatesJob?.cancel()
        val job = Job()
        userUpdatesJob = job
        launchSilent(Dispatchers.Main, job = job) {
            liveData.postValue(State.Loading)
            try {
                // When forceRefresh is false, equal consecutive users are skipped. collectLatest
                // cancels the handling of a user if a newer one arrives before it finishes.
                authenticationUseCase.getCurrentUser().distinctUntilChanged { old, new -> !forceRefresh && old == new }
                    .collectLatest { user ->
                        forceRefresh = false
                        this@HomeSessionsViewModel.user = user
                        // A null user only updates the stored field; no load starts, and the state
                        // stays as last posted.
                        if (user != null) {
                            getUpcomingSessions(user)
                        }
                    }
            } catch (error: CancellationException) {
                // Cancellation from this method or onCleared is rethrown before the generic catch,
                // so a deliberate cancel is not reported as Error(5).
                throw error
            } catch (error: Throwable) {
                liveData.postValue(
                    State.Error(
                        5
                    )
                )
                logger.error("Error on getting user", error)
            }
        }
    }

    /**
     * Holds the latest value emitted by getCurrentUser, null included.
     */
    private var user: User? = null

    fun refresh() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // This must be set before refreshCurrentUser so that a refreshed user equal to the
            // previous one still passes the distinctUntilChanged filter in listenUserUpdates.
            forceRefresh = true
            liveData.postValue(State.Loading)
            try {
                // The new state comes from the user flow being collected, not from this call.
                // Without an active collector, only Loading or an Error is posted.
                authenticationUseCase.refreshCurrentUser()
            } catch (error: NoInternetConnectionError) {
                liveData.postValue(
                    State.Error(
                        2
                    )
                )
            } catch (error: Throwable) {
                // Code 6 separates refresh failures from the user-stream failure (5) and the
                // session-loading failure (1).
                liveData.postValue(
                    State.Error(
                        6
                    )
                )
                logger.error("Error on loading user", error)
            }
        }
    }

    fun onStartSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.SessionUpcomingStartClicked)
        }
    }

    fun onOpenSessionDetails() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.SessionUpcomingDetailsClicked)
        }
    }

    public override fun onCleared() {
        super.onCleared()

        this.removeStateObserver()
        // Only the user collection is cancelled here; loads and event launches started with their
        // own Job are not touched.
        userUpdatesJob?.cancel()
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val status: SessionStatus) : State()
        /**
         * Codes posted in this class are 1, 2, 5 and 6; 1 is also the default when no code is
         * given.
         */
        data class Error(val code: Int = 1) : State()
    }
}
