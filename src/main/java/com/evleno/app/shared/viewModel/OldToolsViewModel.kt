/*
 * Holds the tools grouped into capitalized focus-topic categories and pushes loading, result and
 * error states to one observer through a live data value. Registering an observer starts
 * collecting the content use case's tools flow. An empty list triggers a refresh, and a non-empty
 * one rebuilds the categories and posts a filtered map. Choosing a category re-filters the cached
 * tools without going back to the source. allTools, allCategories and selectedCategory are shared
 * by the collector and setCategory, so a category chosen before the first list arrives posts an
 * empty map.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

@Deprecated(
    message = "Use ToolsViewModel",
)
class OldToolsViewModel : ViewModel() {
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Tools(val mapOfTools: Map<String, List<Tool>>, val categories: List<String>, val selectedCategory: String?) : State()
        /**
         * Code 7 is posted by the tools collector, 2 by a refresh that fails with no connection,
         * and 8 by any other refresh failure.
         */
        data class Error(val code: Int = 1) : State()
    }

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private lateinit var allTools: List<Tool>
    private lateinit var allCategories: List<String>
    private var selectedCategory: String? = null
    private val liveData = MutableLiveData<State>(State.Unknown)
    private var observer: ((state: State) -> Unit)? = null
    private var toolsJob: Job? = null

    /**
     * Reads made before the first emission see empty lists rather than hitting an uninitialized
     * lateinit.
     */
    init {
        allTools = emptyList()
        allCategories = emptyList()
    }

    fun addStateObserver(observer: (state: State) -> Unit) {
        // Removing the previous callback first keeps only one observer attached to the live data.
        removeStateObserver()
        this.liveData.addObserver(observer)
        this.observer = observer
        listenToolsSource()
    }

    private fun removeStateObserver() {
        val observer = this.observer
        if (observer != null) {
            this.liveData.removeObserver(observer)
        }
    }

    private fun listenToolsSource() {
        // Cancelling the earlier collector first stops two collections from posting states at the
        // same time.
        toolsJob?.cancel()
        val job = Job()
        toolsJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                // distinctUntilChanged skips repeated equal lists, and collectLatest drops
                // unfinished work when a newer list arrives.
                contentUseCase.getTools().distinctUntilChanged().collectLatest {
                    if (it.isEmpty()) {
                        // The refreshed tools are expected to come back through this same flow as
                        // a later emission.
                        refreshTools()
                    } else {
                        allTools = it
                        // Capitalize the first letter of each distinct, sorted focus topic
                        allCategories = allTools.flatMap { tool -> tool.focusTopics }
                            .distinct()
                            .sorted()
                            .map { topic ->
                                if (topic.length > 1) {
                                    // Sorting runs before capitalizing, so order follows the raw
                                    // topics; "sleep" becomes "Sleep", and "a" becomes "A" through
                                    // the else branch.
                                    topic[0].uppercaseChar() + topic.substring(1)
                                } else {
                                    topic.uppercase(Locale.ROOT)
                                }
                            }
                        liveData.postValue(
                            State.Tools(
                                getFilteredToolsWithCategories(
                                    allTools,
                                    selectedCategory,
                                ),
                                allCategories,
                                selectedCategory,
                            ),
                        )
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the job is not reported as error 7.
                throw e
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 7))
                logger.error("Error on listening tools source", e)
            }
        }
    }

    private fun getFilteredToolsWithCategories(
        localAllTools: List<Tool>,
        localSelectedCategory: String?,
    ): Map<String, List<Tool>> {
        // The match ignores case, so a selected "sleep" keeps the category "Sleep"; a null
        // selection keeps every category. Each kept category maps to its tools sorted by title.
        return allCategories.filter {
            localSelectedCategory == null || it.equals(localSelectedCategory, ignoreCase = true)
        }.associateWith {
            localAllTools.filter { tool -> tool.hasFocusTopic(it) }
                .sortedBy { tool -> tool.title }
        }
    }

    fun refreshTools() {
        // This job is not stored in toolsJob, so onCleared does not cancel it.
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                contentUseCase.refreshTools()
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(code = 2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error(code = 8))
                logger.error("Error on refreshing tools", e)
            }
        }
    }

    fun setCategory(category: String?) {
        // Case-insensitive and null-aware: "Sleep" after "sleep", or null after null, returns
        // without posting.
        if (selectedCategory.equals(category, ignoreCase = true)) return
        selectedCategory = category
        liveData.postValue(
            State.Tools(
                getFilteredToolsWithCategories(
                    allTools,
                    selectedCategory,
                ),
                allCategories,
                selectedCategory,
            ),
        )
    }

    override fun onCleared() {
        super.onCleared()
        toolsJob?.cancel()
        removeStateObserver()
    }
}
