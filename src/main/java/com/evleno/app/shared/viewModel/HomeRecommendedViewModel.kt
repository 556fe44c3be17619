/*
 * Exposes the home screen's recommended tools, programs and featured items as a State stream,
 * delivered to one registered callback. Registering a callback detaches any earlier one, starts
 * collecting three content flows and triggers a refresh of tools and of program overviews.
 * Collected flows are merged into card lists and posted as Success. Each refresh posts Loading
 * first and sets the shared forceRefresh flag, which makes the merged stream emit results equal to
 * the previous one. Failures in any coroutine become Error states with a numeric code.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.CardUiModelShared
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

class HomeRecommendedViewModel : ViewModel() {

    /**
     * Read by the distinctUntilChanged comparator in listenSource and set to true by both refresh
     * methods; while true, equal consecutive results are not filtered out.
     */
    internal var forceRefresh = false
    /**
     * The callback last passed to addStateObserver, kept so it can be detached when replaced or
     * when the view model is cleared.
     */
    private var observer: ((State) -> Unit)? = null
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Stays Unknown until a refresh posts Loading or the merged flow posts a result.
     */
    internal val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)

    /**
     * Each call launches a new collector and both refreshes in fresh Jobs, besides swapping the
     * observer.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        // Detaches the previous callback so only the newest one receives states.
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenSource()
        refreshTools()
        refreshProgramOverviewsAndProgresses()
    }

    private fun removeStateObserver() {
        observer?.let { referencedObserver -> liveData.removeObserver(referencedObserver) }
    }

    private fun listenSource() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            try {
                // combine emits once all three flows have produced a value, then on any later
                // change. The 1000 ms debounce keeps only the last value of a burst: a tools
                // emission at 0 ms and another at 300 ms pass only the second, at 1300 ms.
                // Featured Tool and Training items become cards and anything else passes through
                // unchanged, hence List<Any>.
                combine(
                    contentUseCase.getRecommendedTools().debounce(1000),
                    contentUseCase.getRecommendedPrograms().debounce(1000),
                    contentUseCase.getFeatured().debounce(1000)
                ) { contentTools, programOverviews, featuredContent ->
                    return@combine Triple(
                        contentTools.map { tool -> CardUiModelShared.fromTool(tool) },
                        programOverviews.map { program -> CardUiModelShared.fromTraining(program) },
                        featuredContent.map { featured -> when (featured) {
                            is Tool -> CardUiModelShared.fromTool(featured)
                            is Training -> CardUiModelShared.fromTraining(featured)
                            else -> featured
                        } }
                    )
                }.distinctUntilChanged { old, new ->
                    // A forced refresh lets every emission through, even unchanged ones
                    if (forceRefresh) {
                        // Reporting "not equal" makes the value pass through.
                        false
                    } else old == new
                }.collectLatest { triple ->
                    liveData.postValue(
                        State.Success(triple.first, triple.second, triple.third)
                    )
                }
            } catch (exception: NoInternetConnectionError) {
                // A missing connection is posted as code 2 here and in both refresh methods.
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                // Non-network failures get a code specific to this stream, 7, before being logged.
                liveData.postValue(State.Error(7))
                logger.error("Error on getting recommended tools", exception)
            }
        }
    }

    fun refreshTools() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            // Set before the request so that data it produces is not dropped for matching the
            // previous emission.
            forceRefresh = true
            try {
                contentUseCase.refreshTools()
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                // Tool refresh failures use code 8.
                liveData.postValue(State.Error(8))
                logger.error("Error on getting tools", exception)
            }
        }
    }

    fun refreshProgramOverviewsAndProgresses() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            forceRefresh = true
            try {
                trainingsUseCase.refreshProgramOverviewsAndProgresses()
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                // Program refresh failures use code 32.
                liveData.postValue(State.Error(32))
                logger.error("Error on refreshing recommended trainings", exception)
            }
        }
    }

    public override fun onCleared() {
        super.onCleared()
        // Detaches the stored callback from liveData.
        removeStateObserver()
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(
            val tools: List<CardUiModelShared.ToolCard>,
            val programs: List<CardUiModelShared.TrainingCard>,
            val featured: List<Any>
        ) : State()
        /**
         * Code 1 applies only when none is given; every Error created in this class passes its own
         * code.
         */
        data class Error(val code: Int = 1) : State()
    }
}
