/*
 * Drives the details screen for one session by posting SessionDetailsState values into a single
 * live data holder that the UI observes. Each user action runs as a coroutine on the main
 * dispatcher. Registering an observer posts the session as Success and starts loading the expert's
 * full profile in the background, which openExpertProfile later awaits. Each action posts Loading
 * first, then a result state or an error code.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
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

class SessionDetailsViewModel(val session: Session) : ViewModel() {

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val sessionsUseCase: SessionsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.instance()

    /**
     * Assigned inside a launched coroutine by initializeExpertProfile. Reading it before that
     * assignment throws, and the generic catch in openExpertProfile turns that into Error(1).
     */
    private lateinit var deferredFullExpertProfile : Deferred<Expert?>

    // Error codes: 1 = generic failure, 2 = no internet connection
    private val stateLiveData = MutableLiveData<SessionDetailsState>(SessionDetailsState.Undefined)

    /**
     * Every call adds another observer and reruns both startup steps. Calling it twice posts
     * Success again and replaces the pending profile load.
     */
    fun addStateObserver(observer: (SessionDetailsState)->Unit) {
        stateLiveData.addObserver(observer)
        initializeFirstStep()
        initializeExpertProfile()
    }

    private fun initializeFirstStep() = launchSilent(Dispatchers.Main, job = Job()) {
        stateLiveData.postValue(SessionDetailsState.Success(session))
    }

    /**
     * The deferred completes with null when the session has no expertUuid, so no request is made
     * in that case.
     */
    private fun initializeExpertProfile() = launchSilent(Dispatchers.Main, job = Job()) {
        deferredFullExpertProfile = async {
            session.expertUuid?.run {
                sessionsUseCase.getFullExpertProfile(this)
            }
        }
    }

    /**
     * Only reports failures. A successful refresh posts nothing, and postponeSession keeps waiting
     * for the user to be emitted.
     */
    private suspend fun refreshCurrentUser() {
        try {
            authenticationUseCase.refreshCurrentUser()
        } catch (e: NoInternetConnectionError) {
            stateLiveData.postValue(
                SessionDetailsState.Error(2)
            )
        } catch (e: Throwable) {
            stateLiveData.postValue(
                SessionDetailsState.Error(1)
            )
            logger.error("Error refreshing user of session details", e)
        }
    }

    /**
     * Only records the analytics event and leaves the screen state unchanged.
     */
    fun onStartSession() = launchSilent(Dispatchers.Main, job = Job()) {
        eventTracker.logEvent(Event.SessionUpcomingStartClicked)
    }

    /**
     * The cancel event is logged only after the request succeeds. Any failure replaces Loading
     * with Error(2) when there is no connection and Error(1) otherwise.
     */
    fun cancelSession(reason: String) = launchSilent(Dispatchers.Main, job = Job()) {
        stateLiveData.postValue(SessionDetailsState.Loading)
        try {
            sessionsUseCase.cancelSession(session.id, reason)
            stateLiveData.postValue(SessionDetailsState.CancelSuccess)
            eventTracker.logEvent(Event.SessionCancel)

        } catch (e: NoInternetConnectionError) {
            stateLiveData.postValue(
                SessionDetailsState.Error(2)
            )
        } catch (e: Throwable) {
            stateLiveData.postValue(
                SessionDetailsState.Error(1)
            )
            logger.error("Error on cancelling session", e)
        }
    }

    fun openExpertProfile() = launchSilent(Dispatchers.Main, job = Job()) {
        stateLiveData.postValue(SessionDetailsState.Loading)

        try {
            // A null profile becomes a plain Exception, so it reaches the generic branch, which
            // posts Error(1) and logs. A NoInternetConnectionError raised while loading the
            // profile is rethrown by await and maps to Error(2).
            val expert = deferredFullExpertProfile.await() ?: throw Exception()
            eventTracker.logEvent(Event.SessionBookingOpenExpertProfile(expert, "sessiondetails"))
            stateLiveData.postValue(SessionDetailsState.ExpertProfileOpen(expert))
        } catch (e: NoInternetConnectionError) {
            stateLiveData.postValue(
                SessionDetailsState.Error(2)
            )
        } catch (e: Throwable) {
            stateLiveData.postValue(
                SessionDetailsState.Error(1)
            )
            logger.error("Expert profile failed", e)
        }
    }

    fun postponeSession() = launchSilent(Dispatchers.Main, job = Job()) {
        stateLiveData.postValue(SessionDetailsState.Loading)
        try {
            sessionsUseCase.postponeSession(session.id)
            eventTracker.logEvent(Event.SessionPostponed)
            // Refreshes once before collection starts and again on each null emission, then takes
            // the first non-null user. Refresh errors post an Error state but do not end this
            // wait.
            val user = authenticationUseCase.getCurrentUser()
                .onStart {
                    refreshCurrentUser()
                }.onEach {
                    if (it == null) refreshCurrentUser()
                }.filterNotNull().first()

            // A user with no previous expert gets FirstTimeSessionBooking. For example, a
            // lastSessionExpertId with sessionsLeftInCurrentPeriod = 0 gives
            // SelfPaidSessionBooking, and with 2 left it gives RecurringSessionBooking.
            if (user.lastSessionExpertId == null) {
                stateLiveData.postValue(SessionDetailsState.FirstTimeSessionBooking)
            } else {
                if (user.sessionsLeftInCurrentPeriod == 0) {
                    stateLiveData.postValue(SessionDetailsState.SelfPaidSessionBooking)
                } else {
                    stateLiveData.postValue(SessionDetailsState.RecurringSessionBooking)
                }
            }


        } catch (e: NoInternetConnectionError) {
            stateLiveData.postValue(
                SessionDetailsState.Error(2)
            )
        } catch (e: Throwable) {
            stateLiveData.postValue(
                SessionDetailsState.Error(1)
            )
            logger.error("Error on postpone session", e)
        }

    }
}
