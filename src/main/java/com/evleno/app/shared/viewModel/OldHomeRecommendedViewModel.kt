/*
 * Keeps one screen state for recommended tools, programs and featured items, built from three
 * content streams and delivered to a single observer. Adding an observer replaces any earlier one,
 * restarts the stream collection, then asks both use cases to refresh. Refreshed data is expected
 * to come back through the streams rather than directly. All coroutines post into the shared
 * liveData, and onCleared detaches the observer and stops the collection.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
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
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

@Deprecated("Use HomeRecommendedViewModel")
class OldHomeRecommendedViewModel : ViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    /**
     * Starts as Unknown; the stream collector and both refresh coroutines all post into this one
     * value.
     */
    internal val liveData = MutableLiveData<State>(State.Unknown)
    /**
     * Only the latest observer is remembered, so removeStateObserver can detach just that one.
     */
    private var observer: ((State) -> Unit)? = null
    /**
     * Set to true by both refresh methods; while true, the distinctUntilChanged check lets every
     * combined emission through.
     */
    internal var forceRefresh: Boolean = false
    private var sourceJob: Job? = null


    /**
     * Collection starts before the refreshes are launched, so data produced by a refresh can reach
     * the combined flow.
     */
    fun addStateObserver(observer: ((State) -> Unit)) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenSource()
        refreshTools()
        refreshProgramOverviewsAndProgresses()
    }

    private fun removeStateObserver() {
        observer?.let {
            liveData.removeObserver(it)
        }
    }

    private fun listenSource() {
        // Cancelling the previous job keeps repeated addStateObserver calls from stacking
        // collectors.
        sourceJob?.cancel()
        val job = Job()
        sourceJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                // Each source passes a value on only after one second with no newer emission, so
                // bursts of updates collapse into one.
                val flow1 = contentUseCase.getRecommendedTools().debounce(1000)
                val flow2 = contentUseCase.getRecommendedPrograms().debounce(1000)
                val flow3 =  contentUseCase.getFeatured().debounce(1000)
                // Emits nothing until each of the three flows has emitted once, then emits the
                // latest triple whenever any of them changes.
                val featuredFlow = combine(flow1, flow2, flow3) { tools, programs, featured ->
                    Triple(tools, programs, featured)
                }
                featuredFlow.distinctUntilChanged { old, new ->
                    // As we are using that flow to refresh automatically, we need to check if we need
                    // to reduce from the last emitted value in order to avoid auto loop
                    if (forceRefresh) {
                        false /* let flow run */
                    } else {
                        old == new /* If last emitted value is equals as the current, we stop from the flow */
                    }
                }.collectLatest {
                    liveData.postValue(State.Success(it.first, it.second, it.third))
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                liveData.postValue(State.Error(7))
                logger.error("Error on getting recommended tools", e)
            }
        }
    }

    fun refreshTools() {
        // Runs under its own new Job, which sourceJob does not track, so cancelling sourceJob does
        // not cancel it.
        launchSilent(Dispatchers.Main, job = Job()){
            // Only Loading or an Error is posted here; a Success comes from the collector in
            // listenSource.
            liveData.postValue(State.Loading)
            forceRefresh = true
            try {
                contentUseCase.refreshTools()
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(8))
                logger.error("Error on getting tools", e)
            }
        }
    }

    fun refreshProgramOverviewsAndProgresses() {
        launchSilent(Dispatchers.Main, job = Job()){
            liveData.postValue(State.Loading)
            forceRefresh = true
            try {
                trainingsUseCase.refreshProgramOverviewsAndProgresses()
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(32))
                logger.error("Error on refreshing recommended trainings (Old home)", e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        sourceJob?.cancel()
    }

    /**
     * Error codes used in this class are 2 for no connection, 7 for a stream failure, 8 for a
     * tools refresh failure and 32 for a programs refresh failure; 1 is the default.
     */
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val tools: List<Tool>, val programs: List<Training>, val featured: List<Any>) : State()
        data class Error(val code: Int = 1) : State()
    }
}
