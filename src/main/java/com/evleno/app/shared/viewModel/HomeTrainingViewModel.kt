/*
 * Exposes the in-progress trainings to one observer callback as State values. addStateObserver
 * attaches the callback to liveData and restarts collection of the use case's trainings flow. Each
 * emission is filtered to in-progress trainings, sorted by title and posted as SuccessAll. An
 * empty emission instead starts refreshTrainingsInProgress, which posts Loading, sets the shared
 * forceRefresh flag and asks the use case to refresh. Failures become Error states with numeric
 * codes, and onCleared detaches the callback and stops collection.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.isInProgress
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.errors.NoInternetConnectionError

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import org.kodein.di.instance

class HomeTrainingViewModel : ViewModel() {

    /**
     * Both dependencies are resolved lazily from the global container on first use.
     */
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Holds Unknown until the first success, Loading or error is posted.
     */
    val liveData = MutableLiveData<State>(State.Unknown)

    /**
     * Remembers the single registered callback so it can be detached when replaced or cleared.
     */
    private var observer: ((State) -> Unit)? = null

    /**
     * Shared by refresh and collection: set before a refresh, then read and reset by the next
     * collected emission.
     */
    private var forceRefresh: Boolean = false

    private var listenJob: Job? = null

    fun addStateObserver(observer: (State) -> Unit) {
        // Only one observer is kept; the previous one is detached before the new one is added.
        removeStateObserver()

        liveData.addObserver(observer)
        this.observer = observer

        // Each call replaces the previous collection of the trainings flow.
        listenLatestTrainingInProgress()
    }

    private fun removeStateObserver() {
        this.observer?.let { liveData.removeObserver(it) }
    }

    private fun listenLatestTrainingInProgress() {
        // Cancelling the old job first keeps a single collector posting to liveData.
        listenJob?.cancel()
        val job = Job()
        listenJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                trainingsUseCase.getTrainings()
                    // a forced refresh always passes the emission through, even when unchanged
                    .distinctUntilChanged { old, new -> (forceRefresh.not() && old == new) }
                    .collectLatest { trainings ->
                        val afterRefresh = forceRefresh
                        // Reset at once so only the first emission after a refresh skips
                        // deduplication and the empty-list check.
                        forceRefresh = false
                        // An empty list triggers a refresh instead of posting an empty success,
                        // unless it arrived after a refresh.
                        // The refresh sets forceRefresh, so an identical list arriving afterwards
                        // is still delivered.
                        if (trainings.isEmpty() && !afterRefresh) refreshTrainingsInProgress()
                        else liveData.postValue(
                            State.SuccessAll(trainings.filter { it.isInProgress() }
                                .sortedBy { it.title })
                        )
                    }
            } catch (cancellation: CancellationException) {
                // Rethrown so cancelling listenJob ends the coroutine instead of posting an Error.
                throw cancellation
            } catch (tr: Throwable) {
                liveData.postValue(State.Error(error_code_listen_in_progress))
                logger.error("Error on listening latest training in progress", tr)
            }
        }
    }

    fun refreshTrainingsInProgress() {
        // This Job is not stored in listenJob, so onCleared does not cancel a running refresh.
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                // If the refresh throws, the flag stays set and still applies to the next
                // emission.
                forceRefresh = true
                trainingsUseCase.refreshProgramOverviewsAndProgresses()
            } catch (exception: NoInternetConnectionError) {
                // Connection failures get their own code and are not logged.
                liveData.postValue(State.Error(error_code_connection))
            } catch (tr: Throwable) {
                liveData.postValue(State.Error(error_code_refresh))
                logger.error("Error on refreshing refreshProgramOverviewsAndProgresses", tr)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        listenJob?.cancel()
    }

    companion object {
        private const val error_code_unknown = 1
        private const val error_code_connection = 2
        private const val error_code_refresh = 32
        private const val error_code_listen_in_progress = 30
    }

    sealed class State {

        object Unknown : State()
        object Loading : State()

        data class SuccessAll(
            val trainingsInProgress: List<Training>,
        ) : State()

        /**
         * Without an explicit code, the error carries error_code_unknown.
         */
        data class Error(val code: Int = error_code_unknown) : State()
    }
}
