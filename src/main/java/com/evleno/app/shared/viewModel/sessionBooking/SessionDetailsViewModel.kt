/*
 * Drives the details screen for one session and publishes each state change through one live-data
 * stream. Calling addStateObserver registers the observer, posts Success with the session, and
 * starts loading the expert's full profile in the background. openExpertProfile later waits on
 * that load, so addStateObserver must run first. Cancel, postpone and open-profile each post
 * Loading, then an outcome state, or Error(2) on NoInternetConnectionException and Error(1), with
 * a log entry, on any other failure. Postponing also uses the refreshed current user and the last
 * session to choose which booking flow comes next.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import org.kodein.di.instance

class SessionDetailsViewModel(val session: Session): ViewModel() {
    private val authenticationUseCase by GlobalInjector.container.di.instance<AuthenticationUseCase>()
    internal val sessionsUseCase by GlobalInjector.container.di.instance<SessionsUseCase>()
    private val logger by GlobalInjector.container.di.instance<Logger>()
    private val eventTracker by GlobalInjector.container.instance<EventTrackerInterface>()
    /**
     * Starts as Undefined until addStateObserver posts Success, and every later change goes
     * through postValue.
     */
    private val stateLiveData = MutableLiveData<SessionDetailsState>(SessionDetailsState.Undefined)

    /**
     * Assigned only inside the coroutine started by initializeExpertProfile, so reading it before
     * addStateObserver has run fails.
     */
    private lateinit var deferredFullExpertProfile: Deferred<Expert?>

    /**
     * Each call adds another observer, posts Success again and starts a new profile load that
     * replaces the stored deferred.
     */
    fun addStateObserver(observer: (SessionDetailsState) -> Unit) {
        stateLiveData.addObserver(observer)
        initializeFirstStep()
        initializeExpertProfile()
    }

    private fun initializeFirstStep() {
        launchSilent(Dispatchers.Main, job = Job()) {
            stateLiveData.postValue(SessionDetailsState.Success(session))
        }
    }

    private fun initializeExpertProfile() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // A session with no expertUuid gives a null profile, which openExpertProfile turns
            // into Error(1).
            deferredFullExpertProfile = async {
                val expertUuid = session.expertUuid ?: return@async null

                return@async sessionsUseCase.getFullExpertProfile(expertUuid)
            }
        }
    }

    /**
     * Does not rethrow: a failure becomes an error state and the caller carries on.
     */
    internal suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (e: NoInternetConnectionException) {
            stateLiveData.postValue(SessionDetailsState.Error(2))
        } catch (e: Throwable) {
            stateLiveData.postValue(SessionDetailsState.Error(1))
            logger.error("Error refreshing user of session details", e)
        }
    }

    fun onStartSession() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Only records the click, with no state change.
            eventTracker.logEvent(Event.SessionUpcomingStartClicked)
        }
    }

    fun cancelSession(reason: String) {
        launchSilent(Dispatchers.Main, job = Job()) {

            stateLiveData.postValue(SessionDetailsState.Loading)

            try {
                sessionsUseCase.cancelSession(session.id, reason)
                // The event is logged only after the cancel call returns and CancelSuccess is
                // posted.
                stateLiveData.postValue(SessionDetailsState.CancelSuccess)
                eventTracker.logEvent(Event.SessionCancel)
            } catch (e: NoInternetConnectionException) {
                stateLiveData.postValue(SessionDetailsState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionDetailsState.Error(1))
                logger.error("Error on cancelling session", e)
            }
        }
    }

    fun openExpertProfile() {
        launchSilent(Dispatchers.Main, job = Job()) {

            stateLiveData.postValue(SessionDetailsState.Loading)

            try {
                // Suspends until the background profile load ends, and a null result is thrown as
                // a plain Exception so it lands in the Error(1) branch and is logged.
                val expert = deferredFullExpertProfile.await() ?: throw Exception()

                eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "sessiondetails"))
                stateLiveData.postValue(SessionDetailsState.ExpertProfileOpen(expert))
            } catch (e: NoInternetConnectionException) {
                stateLiveData.postValue(SessionDetailsState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionDetailsState.Error(1))
                logger.error("Expert profile failed", e)
            }
        }
    }

    fun postponeSession() {
        launchSilent(Dispatchers.Main, job = Job()) {

            stateLiveData.postValue(SessionDetailsState.Loading)

            try {
                sessionsUseCase.postponeSession(session.id)
                // Reached only if the postpone call did not throw, so a failed postpone logs no
                // event.
                eventTracker.logEvent(Event.SessionPostponed)
                // Refreshes the user up front and again whenever no user is available yet
                val user = authenticationUseCase.getCurrentUser()
                    .onStart { refreshCurrentUser() }
                    .onEach { if (it == null) refreshCurrentUser() }
                    .filterNotNull()
                    .first()
                // Read after the user is known, because both values pick the next booking flow.
                val lastSession = sessionsUseCase.getLastSession()

                // Checked first: with no last session, or one without an expert, the flow is
                // FirstTimeSessionBooking whatever sessions are left.
                if (lastSession?.expert == null) {
                    stateLiveData.postValue(SessionDetailsState.FirstTimeSessionBooking)
                    return@launchSilent
                }

                // With an expert on the last session, 0 sessions left gives
                // SelfPaidSessionBooking, while 3 left goes on to RecurringSessionBooking.
                if (user.sessionsLeftInCurrentPeriod == 0) {
                    stateLiveData.postValue(SessionDetailsState.SelfPaidSessionBooking)
                    return@launchSilent
                }

                stateLiveData.postValue(SessionDetailsState.RecurringSessionBooking)
            } catch (e: NoInternetConnectionException) {
                stateLiveData.postValue(SessionDetailsState.Error(2))
            } catch (e: Throwable) {
                stateLiveData.postValue(SessionDetailsState.Error(1))
                logger.error("Error on postpone session", e)
            }
        }
    }
}
