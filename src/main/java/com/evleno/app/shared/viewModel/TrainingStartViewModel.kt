/*
 * Exposes the state of one training to a single callback observer. Adding an observer replaces the
 * previous one, registers the new one on a live data that starts at Unknown, and restarts
 * collection of the training flow on the main dispatcher. Each distinct emission is posted as
 * Success, and a failure other than cancellation posts Error with code 30 and is logged. Clearing
 * the view model unregisters the observer and cancels collection.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.launchSilent

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import org.kodein.di.instance

class TrainingStartViewModel(private val trainingId: String): ViewModel() {

    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private var observer: ((State) -> Unit)? = null
    /**
     * Holds the running collection so a restart or clear can cancel it.
     */
    private var listenJob: Job? = null
    private val liveData = MutableLiveData<State>(State.Unknown)

    fun addStateObserver(observer: (State) -> Unit) {
        // Unregistering first means only the newest callback receives states.
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        // Each call restarts the collection of the training source.
        listenTrainingsSource()
    }

    private fun removeStateObserver() {
        observer?.let {
            liveData.removeObserver(it)
        }
    }

    private fun listenTrainingsSource() {
        // Cancelling first keeps at most one collector posting to liveData.
        listenJob?.cancel()
        val job = Job()
        listenJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                trainingsUseCase
                    .getTraining(trainingId)
                    .distinctUntilChanged()
                    .collectLatest {
                        liveData.postValue(State.Success(it))
                    }
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation from a restart or clear end the coroutine without
                // posting Error.
                throw e
            } catch (e: Throwable) {
                liveData.postValue(State.Error(30))
                logger.error("Error on listening training start source", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        listenJob?.cancel()
    }

    sealed class State {
        object Unknown: State()
        object Loading: State()
        data class Success(val training: Training): State()
        data class Error(val code: Int = 1): State()
    }
}
