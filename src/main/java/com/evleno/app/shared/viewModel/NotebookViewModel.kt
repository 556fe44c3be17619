/*
 * Exposes the training notebook of one program to a single observer as a stream of states. Adding
 * an observer starts a coroutine that collects the notebook flow from the use case, caches each
 * new notebook and posts it as Success. refreshNotebook and clearContent post Loading, then post
 * only Error codes on failure and no Success of their own. clearContent does nothing beyond
 * Loading until a notebook has been received, and onCleared detaches the observer and stops
 * listening.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Notebook
import com.evleno.app.shared.data.remote.model.ExerciseInput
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
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.SerializationException

import org.kodein.di.instance

class NotebookViewModel(private val programId: String) : ViewModel() {

    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private val liveData = MutableLiveData<State>(State.Unknown)
    /**
     * Kept so that removeStateObserver can detach it later. It is never set back to null.
     */
    private var observer: ((State) -> Unit)? = null
    /**
     * Last notebook collected from the flow. clearContent reads its id and stays idle while this
     * is null.
     */
    private var trainingNotebook: Notebook.Training? = null
    /**
     * Only the listening job is stored here. refreshNotebook and clearContent each run under a
     * fresh Job that nothing keeps.
     */
    private var listenJob: Job? = null

    /**
     * Any earlier observer is detached first, so only the latest one receives states. Each call
     * also restarts the listening coroutine.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer

        listenJob?.cancel()
        listenNotebookSource()
    }

    private fun removeStateObserver() {
        observer?.let { liveData.removeObserver(it) }
    }

    /**
     * The new Job is stored before launch, so a later addStateObserver or onCleared can cancel
     * this collection.
     */
    private fun listenNotebookSource() = launchSilent(Dispatchers.Main, job = Job().also { listenJob = it }) {
        try {
            trainingsUseCase.getTrainingNotebook(programId)
                .distinctUntilChanged()
                .collectLatest {
                    trainingNotebook = it
                    liveData.postValue(State.Success(it))
                }

            // Runs only after the notebook flow completes. While the flow stays open, no refresh
            // starts from here.
            refreshNotebook()
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancelling listenJob ends the coroutine instead of posting an
            // Error.
            throw cancellation
        } catch (throwable: Throwable) {
            liveData.postValue(State.Error(code = ERROR_ON_LISTENING_NOTEBOOK))
            logger.error("Error on listening training notebook source", throwable)
        }
    }

    /**
     * A successful refresh posts nothing here. The observer leaves Loading when the listened flow
     * emits a changed notebook.
     */
    fun refreshNotebook() = launchSilent(Dispatchers.Main, job = Job()) {
        liveData.postValue(State.Loading)
        try {
            trainingsUseCase.refreshProgramWithProgress(programId)
        } catch (exception: NoInternetConnectionError) {
            liveData.postValue(State.Error(code = NO_INTERNET_CONNECTION_ERROR))
        } catch (serialization: SerializationException) {
            print(serialization)
            liveData.postValue(State.Error(code = ERROR_ON_REFRESHING_NOTEBOOK))
            logger.debug("Error on deserializing training $programId")
        } catch (throwable: Throwable) {
            liveData.postValue(State.Error(code = ERROR_ON_REFRESHING_NOTEBOOK))
            logger.error("Error on refreshing trainings in training notebook", throwable)
        }
    }

    fun clearContent(entry: Notebook.Entry) = launchSilent(Dispatchers.Main, job = Job()) {
        liveData.postValue(State.Loading)
        trainingNotebook?.let {
            try {
                // Entry types other than these two match no branch and build no input. The
                // cleared input is saved, and the stored training then updates the notebook.
                when (entry.type) {
                    "text_input" ->
                        ExerciseInput.createTextInput("").copy(id = entry.exerciseId)
                    "multiple_text" ->
                        ExerciseInput.createMultipleTextInput(entry.exerciseId, mapOf())
                    else -> null
                }?.let { input -> trainingsUseCase.saveContent(it.id, entry.moduleId, input) }
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = NO_INTERNET_CONNECTION_ERROR))
            } catch (throwable: Throwable) {
                liveData.postValue(State.Error(code = ERROR_ON_REMOVING_PROGRESS))
                logger.error("Error on storing progress for $entry", throwable)
            }
        }
    }

    /**
     * Cancels listening after detaching, so no more states reach the last observer.
     */
    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        listenJob?.cancel()
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val notebookTraining: Notebook.Training) : State()
        /**
         * Error carries one of the companion codes, with GENERIC_ERROR when none is given.
         */
        data class Error(val code: Int = GENERIC_ERROR) : State()
    }

    /**
     * Codes the observer can match in State.Error. Each failure path in this class posts a
     * specific one.
     */
    companion object {
        const val GENERIC_ERROR = 1
        const val NO_INTERNET_CONNECTION_ERROR = 2
        const val ERROR_ON_LISTENING_NOTEBOOK = 30
        const val ERROR_ON_REFRESHING_NOTEBOOK = 32
        const val ERROR_ON_REMOVING_PROGRESS = 34
    }
}
