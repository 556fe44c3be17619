/*
 * Exposes today's meditation to one observer at a time as a State value. Adding an observer
 * registers it on liveData and starts a coroutine. That coroutine triggers a refresh and then
 * collects the use case's daily meditation flow, posting Success together with today's date
 * string. refresh posts Loading and sets forceRefresh, so the next value gets through even if it
 * equals the last one; the collector clears the flag. Failures post Error with a numeric code, and
 * NoInternetConnectionError is mapped apart from other errors.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Meditation
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import org.kodein.di.instance

class HomeMeditationViewModel : ViewModel() {

    /**
     * Set by refresh and cleared after each posted value; while true, the distinct filter does not
     * drop a repeated meditation.
     */
    internal var forceRefresh = false
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    internal val liveData = MutableLiveData<State>(State.Unknown)

    private var observer: ((State) -> Unit)? = null

    /**
     * Replaces any earlier observer, so only one stays registered, and each call starts a new
     * listening coroutine.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenTodaysMeditation()
    }

    private fun removeStateObserver() {
        observer?.let { liveData.removeObserver(it) }
    }

    /**
     * collectLatest cancels the handling of an older value as soon as a newer meditation arrives.
     */
    private fun listenTodaysMeditation() = launchSilent(job = Job(), context = Dispatchers.Main) {
        try {
            refresh()
            contentUseCase.getDailyMeditation()
                .distinctUntilChanged { old, new -> // a forced refresh always lets the value through
                    (old == new) && !forceRefresh
                }
                .collectLatest { meditation ->
                    forceRefresh = false
                    liveData.postValue(
                        State.Success(
                            meditation,
                            contentUseCase.getDateOfToday()
                        )
                    )
                }
        } catch (e: NoInternetConnectionError) {
            // A lost connection maps to code 2 here and in refresh; other errors get distinct
            // codes and are logged.
            liveData.postValue(State.Error(2))
        } catch (e: Throwable) {
            liveData.postValue(State.Error(9))
            logger.error("Error on getting meditation", e)
        }
    }

    fun refresh() = launchSilent(job = Job(), context = Dispatchers.Main) {
        liveData.postValue(State.Loading)
        forceRefresh = true
        try {
            contentUseCase.refreshMediation()
        } catch (e: NoInternetConnectionError) {
            liveData.postValue(State.Error(2))
        } catch (e: Throwable) {
            liveData.postValue(State.Error(35))
            logger.error("Error on refreshing meditation", e)
        }
    }

    fun meditationReminderClicked() = launchSilent(job = Job(), context = Dispatchers.Main) {
        eventTracker.logEvent(Event.MeditationNotificationClicked)
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the stored observer from liveData.
        removeStateObserver()
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val meditation: Meditation, val todayDateString: String) : State()
        /**
         * Code is 1 when none is given; this class itself only posts 2, 9 or 35.
         */
        data class Error(val code: Int = 1) : State()
    }
}
