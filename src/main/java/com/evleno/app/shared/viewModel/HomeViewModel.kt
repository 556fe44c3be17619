/*
 * Keeps a home screen state (unknown, loading, a loaded user or an error code) in live data and
 * feeds it from the authentication use case. Registering an observer replaces any earlier one,
 * starts a collector of current-user updates and forces a refresh, so each registration produces
 * two streams of posts into the same live data. The collector and refreshUser both post Success,
 * while each posts its own error codes. onCleared detaches the observer and stops the collector;
 * the analytics methods only log events.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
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
import kotlinx.coroutines.flow.first
import org.kodein.di.instance

class HomeViewModel : ViewModel() {

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Only one observer is kept at a time, so a later registration or onCleared can detach it.
     */
    private var observer: ((State) -> Unit)? = null

    /**
     * Kept so that a new registration or onCleared can cancel the running collector.
     */
    private var userUpdatesJob: Job? = null

    internal val homeLiveData = MutableLiveData<State>(State.unknown)

    sealed class State {
        object unknown : State()
        object loading : State()
        data class Success(val user: User) : State()
        // This class posts 5 when collecting fails, 2 when a refresh has no connection, and 6 for
        // any other refresh failure.
        data class Error(val code: Int = 1) : State()
    }

    /**
     * Calling this twice starts two refreshes, but only the newest collector keeps running.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        homeLiveData.addObserver(observer)
        this.observer = observer
        listenUserUpdates()
        refreshUser()
    }

    private fun removeStateObserver() {
        observer?.let { homeLiveData.removeObserver(it) }
    }

    private fun listenUserUpdates() {
        // Cancelling first keeps at most one collector posting into homeLiveData.
        userUpdatesJob?.cancel()
        val job = Job()
        userUpdatesJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                authenticationUseCase.getCurrentUser().distinctUntilChanged()
                    .collectLatest { user ->
                        if (user == null) {
                            // A null user starts a refresh. refreshUser posts Success itself
                            // for a stored user that this collector drops as unchanged.
                            refreshUser()
                        } else {
                            homeLiveData.postValue(State.Success(user))
                        }
                    }
            } catch (cancellation: CancellationException) {
                // Rethrown so that cancelling on re-registration or in onCleared is not posted as
                // Error(5).
                throw cancellation
            } catch (throwable: Throwable) {
                // After this the collection has ended, and no updates arrive until
                // addStateObserver runs again.
                homeLiveData.postValue(State.Error(5))
                logger.error("Error on getting user", throwable)
            }
        }
    }

    fun onHomeOpened() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.HomeOpen)
        }
    }

    fun homeClicked() {
        eventTracker.logEvent(Event.HomeNavigationClicked)
    }

    fun refreshUser() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Posted before the call, so observers see loading and then either Success or an
            // Error.
            homeLiveData.postValue(State.loading)
            try {
                authenticationUseCase.refreshCurrentUser()
                // An unchanged user is dropped by the collector's distinctUntilChanged, so the
                // stored user ends the loading state here.
                authenticationUseCase.getCurrentUser().first()?.let {
                    homeLiveData.postValue(State.Success(it))
                }
            } catch (noInternetConnectionError: NoInternetConnectionError) {
                // Caught before the general Throwable case, so a missing connection gets code 2
                // and is not logged.
                homeLiveData.postValue(State.Error(2))
            } catch (throwable: Throwable) {
                homeLiveData.postValue(State.Error(6))
                logger.error("Error on loading user", throwable)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        userUpdatesJob?.cancel()
    }

}
