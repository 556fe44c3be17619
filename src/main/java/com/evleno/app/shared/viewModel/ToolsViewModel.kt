/*
 * Backs a screen that lists tools grouped into focus-topic sections, with an optional single-topic
 * filter. At creation it starts collecting the tool source from ContentUseCase, asking for a
 * refresh whenever that source emits an empty list. Each non-empty list lands in _allTools, from
 * which the sorted topic list and then the sections are derived, also using the selected topic.
 * Loading and error values are exposed as state flows. Tool clicks are logged and pushed as
 * one-off actions through a channel.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class ToolsViewModel : ViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Holds only the most recent non-empty list from the source, because empty lists trigger a
     * refresh instead of being stored.
     */
    private val _allTools: MutableStateFlow<List<Tool>> = MutableStateFlow(emptyList())

    private val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    private val _error = MutableStateFlow<Int?>(null)
    val error: CStateFlow<Int?> = _error.cStateFlow()

    /**
     * Merges every tool's topics, then removes duplicates and sorts them, so tools with ["b","a"]
     * and ["a"] give ["a","b"].
     */
    val focusTopics: CStateFlow<List<String>> = _allTools.map { tools ->
        tools.fold(emptyList<String>()) { topics, tool ->
            topics + tool.focusTopics
        }.distinct().sorted()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList()).cStateFlow()

    private val _selectedFocusTopic: MutableStateFlow<String> = MutableStateFlow("")
    val selectedFocusTopic: CStateFlow<String> = _selectedFocusTopic.cStateFlow()

    /**
     * Recomputed whenever tools, topics or the selection change, and started eagerly so a value
     * exists before any observer attaches.
     */
    val toolSections: CStateFlow<List<ToolSection>> = combine(
        _allTools,
        focusTopics,
        _selectedFocusTopic
    ) { allTools, allCategories, selectedCategory ->
        getFilteredToolsWithCategories(allTools, allCategories, selectedCategory)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        initialValue = emptyList()
    )
        .cStateFlow()

    /**
     * Because the channel is turned into a state flow, an equal action repeated back to back would
     * not be emitted again; sending NoAction in between makes a second OpenTool for the same id
     * show up.
     */
    private val _actions: Channel<Action> = Channel()
    val actions: CFlow<Action> = _actions.receiveAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction)
        .cFlow()

    init {
        listenToolsSource()
    }

    private fun listenToolsSource() {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.value = true
            try {
                contentUseCase.getTools()
                    .distinctUntilChanged()
                    .collectLatest { items ->
                        if (items.isEmpty()) {
                            // The refresh runs in its own coroutine, and loading stays true until
                            // the source emits a non-empty list.
                            refreshTools()
                        } else {
                            _allTools.value = items
                            _isLoading.value = false
                        }
                    }
            } catch (err: Throwable) {
                // Each failure path sets its own code: this one is for the source flow failing,
                // and the refresh uses different ones.
                _error.value = 7
                logger.error("Error on listening tools source", err)
            } finally {
                // Runs when the source flow completes, fails or is cancelled.
                _isLoading.value = false
            }
        }
    }

    private fun getFilteredToolsWithCategories(
        allTools: List<Tool>,
        allCategories: List<String>,
        selectedCategory: String
    ): List<ToolSection> = buildList {
        // The presence check is case-sensitive but the filter ignores case. With topics
        // ["Sleep","Stress"] and "Stress" selected, only one section is built. A selection that is
        // not in the list, such as the value set by showAll, shows every section.
        val categoriesShown =
            if (allCategories.contains(selectedCategory)) {
                allCategories.filter { it.equals(selectedCategory, true) }
            } else {
                allCategories
            }
        categoriesShown.forEach { category ->
            add(
                ToolSection(
                    title = category,
                    cardSublist = allTools.filter { it.hasFocusTopic(category) }
                        .sortedBy { it.title }
                        .map { CardUiModelShared.fromTool(it) }
                )
            )
        }
    }

    private fun refreshTools() {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.value = true
            try {
                // No result is read here, because refreshed tools are expected to arrive through
                // the getTools flow.
                contentUseCase.refreshTools()
            } catch (err: NoInternetConnectionError) {
                _error.value = 2
            } catch (err: Throwable) {
                _error.value = 8
                logger.error("Error on refreshing tools", err)
            }
        }
    }

    fun showAll() {
        setCategory("")
    }

    fun setCategory(focusTopic: String) {
        viewModelScope.launch {
            _selectedFocusTopic.value = focusTopic
        }
    }

    fun onToolClicked(toolId: String) {
        viewModelScope.launch {
            eventTracker.logEvent(Event.ToolOpened(toolId))
            _actions.send(Action.OpenTool(toolId))
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBottomSheetOpened(toolId: String) {
        viewModelScope.launch {
            // Resets the action state so that reopening the same tool produces a new OpenTool
            // emission.
            _actions.send(Action.NoAction)
        }
    }

    sealed interface Action {
        data class OpenTool(val toolId: String) : Action
        object NoAction : Action
    }
}
