/*
 * Exposes the trainings list to a single UI observer through a LiveData of State. Registering an
 * observer starts a coroutine that collects the use case's trainings flow and splits each
 * non-empty list into trainings not in progress and in-progress ones, newest update first. An
 * empty list triggers a refresh, which posts Loading and then posts an Error only if the refresh
 * fails. onCleared cancels the collection and detaches the observer.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.isInProgress
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

import org.kodein.di.instance

@Deprecated(message = "Use JourneysViewModel")
class OldTrainingsViewModel : ViewModel() {

    /**
     * Holds the last observer given to addStateObserver, so removeStateObserver can detach it from
     * liveData.
     */
    private var observer: ((State) -> Unit)? = null
    /**
     * Job of the running collection, kept so a new collection or onCleared can cancel it.
     */
    private var trainingsJob: Job? = null
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    val liveData = MutableLiveData<State>(State.Unknown)

    fun addStateObserver(observer: (State) -> Unit) {
        // Drops the previously registered observer so only one stays attached; every call
        // restarts the collection of the trainings source.
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer

        listenTrainingsSource()
    }

    private fun removeStateObserver() {
        observer?.also {
            liveData.removeObserver(it)
        }
    }

    private fun listenTrainingsSource() {
        // Cancels any earlier collection first, so repeated addStateObserver calls never leave two
        // collectors posting to liveData.
        trainingsJob?.cancel()
        val job = Job()
        trainingsJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                // distinctUntilChanged skips a list equal to the previous one, debounce(500) waits
                // for 500 ms without a new list, and collectLatest cancels a block still running
                // when a newer list arrives.
                trainingsUseCase
                    .getTrainings()
                    .distinctUntilChanged()
                    .debounce(500)
                    .collectLatest {
                        // An empty list posts no Success; it starts a refresh, which posts its own
                        // states.
                        if(it.isEmpty()) {
                            refreshProgramOverviewsAndProgresses()
                        } else {
                            val trainings = it.filter { training -> !training.isInProgress() }
                            // Example: in-progress trainings with updatedOn 5 and 9 come out
                            // ordered 9, 5.
                            val trainingsInProgress = it.filter { training -> training.isInProgress() }.sortedByDescending { t -> t.updatedOn }
                            liveData.postValue(State.Success(trainings, trainingsInProgress))
                        }
                    }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling trainingsJob stops the coroutine
                // instead of being posted as an Error.
                throw e
            } catch (t: Throwable) {
                // After any other error the collection ends and only restarts on the next
                // addStateObserver call.
                liveData.postValue(State.Error(30))
                logger.error("Error on listening trainings source", t)
            }
        }
    }

    fun refreshProgramOverviewsAndProgresses() {
        // Runs on a fresh Job rather than trainingsJob, so neither onCleared nor a new collection
        // cancels a refresh.
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                // On success nothing is posted here, so liveData stays Loading unless the
                // collector posts a later state.
                trainingsUseCase.refreshProgramOverviewsAndProgresses()
            } catch (e: NoInternetConnectionError) {
                // Caught before Throwable so a missing connection gets its own code and is not
                // logged.
                liveData.postValue(State.Error(2))
            } catch (t: Throwable) {
                liveData.postValue(State.Error(32))
                logger.error("Error on refreshing refreshProgramOverviewsAndProgresses", t)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        trainingsJob?.cancel()
        removeStateObserver()
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val trainings: List<Training>, val trainingsInProgress: List<Training>) : State()
        data class TrainingReady(val training: Training) : State()
        /**
         * The code is 1 when none is given.
         */
        data class Error(val code: Int = 1) : State()
    }
}
