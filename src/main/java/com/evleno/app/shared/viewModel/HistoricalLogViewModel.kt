/*
 * Loads the exercise log for one exercise id when constructed and exposes it to a screen as state
 * flows: loading flag, error code, title, entry dates and selected entry. Title, dates and
 * selected entry are all derived from the private _exerciseLog flow. The selected entry also
 * depends on _selectedEntryDate, which the click handlers set. Navigation is signalled by sending
 * Action objects into a channel exposed as the actions flow.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.exercises.ExerciseLog
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ExerciseLogUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.exercise.UiExerciseLog
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class HistoricalLogViewModel(internal val exerciseId: String): ViewModel() {

    internal val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    internal val exercisesUseCase: ExerciseLogUseCase by GlobalInjector.container.di.instance()

    /**
     * Assigned inside the first coroutine launched by init; fetchExerciseLog awaits it, so that
     * assignment has to run before its coroutine reads the field.
     */
    private lateinit var exerciseLog: Deferred<ExerciseLog?>
    internal val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()
    /**
     * 0 after a successful load, 1 for a generic failure, 2 when there is no internet connection.
     */
    internal val _errorCode = MutableStateFlow(0)
    val errorCode: CStateFlow<Int> = _errorCode.cStateFlow()
    private val _exerciseLog: MutableStateFlow<ExerciseLog?> = MutableStateFlow(null)
    private val _selectedEntryDate = MutableStateFlow("")

    sealed interface Action {
        object Exit: Action
        object ShowLogOverview: Action
        object OpenLogEntry: Action
        object ShowEmptyLogOverview: Action
        object NoAction: Action
    }

    private val _actions = Channel<Action>()
    /**
     * Collected eagerly so each send on the channel is received; as a StateFlow it keeps only the
     * latest action, so sending the same object twice in a row is not seen again by collectors.
     */
    val actions: CStateFlow<Action> = _actions
        .receiveAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction)
        .cStateFlow()

    val logOverviewTitle: CStateFlow<String> = _exerciseLog
        .map {it?.exerciseTitle ?: ""}
        .stateIn(viewModelScope, SharingStarted.Eagerly, "Action.NoAction")
        .cStateFlow()

    /**
     * Sorted as plain strings, so "03", "10", "07" come out as "10", "07", "03"; a null log gives
     * an empty list.
     */
    val logOverviewEntryDates: CStateFlow<List<String>> = _exerciseLog
        .map { log -> log?.entries?.map { it.date }?.sortedDescending() ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
        .cStateFlow()

    /**
     * Yields the entry whose date equals the selected date, or the empty entry when the log is
     * null or nothing matches.
     */
    val selectedLogEntry: CStateFlow<UiExerciseLog.LogEntry> = combine(
        _exerciseLog,
        _selectedEntryDate
    ) { log, selectedDate ->
        log?.entries?.find { it.date == selectedDate }?.let { UiExerciseLog.LogEntry.fromExerciseLogEntry(it) } ?: UiExerciseLog.LogEntry.empty
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, UiExerciseLog.LogEntry.empty)
        .cStateFlow()

    init {
        viewModelScope.launch {
            exerciseLog = async {
                try {
                    _isLoading.value = true
                    exercisesUseCase.getExerciseLog(exerciseId)
                } catch (e: NoInternetConnectionException) {
                    // no internet connection
                    _errorCode.value = 2
                    null
                } catch (e: Exception) {
                    // generic error
                    _errorCode.value = 1
                    logger.error("HistoricalLogViewModel Error on getting log", e)
                    // Returning null makes fetchExerciseLog skip its let block, so no action is
                    // sent and the error code stays set.
                    null
                } finally {
                    _isLoading.value = false
                }
            }
        }

        fetchExerciseLog()
    }

    private fun fetchExerciseLog(loadBack: Boolean = false){
        viewModelScope.launch {
            // Runs only when the fetch returned a log; an empty entry list routes the screen to
            // the empty overview.
            exerciseLog.await()?.let { log ->
                _isLoading.value = false
                _errorCode.value = 0
                _exerciseLog.value = log
                if(log.entries.isEmpty()){
                    _actions.send(Action.ShowEmptyLogOverview)
                } else {
                    _actions.send(Action.ShowLogOverview)
                }
            }
        }
    }

    private fun showLogOverview(){
        viewModelScope.launch {
            // A missing log is treated the same as one without entries.
            if( _exerciseLog.value == null || _exerciseLog.value?.entries?.isEmpty() == true){
                _actions.send(Action.ShowEmptyLogOverview)
            } else {
                _actions.send(Action.ShowLogOverview)
            }
        }
    }

    private fun loadLogEntry(dateId: String){
        viewModelScope.launch {
            // The date is set before OpenLogEntry is sent, so the selection change is issued ahead
            // of the navigation.
            _selectedEntryDate.value = dateId
            _actions.send(Action.OpenLogEntry)
        }
    }

    fun clickedExit(){
        viewModelScope.launch {
            // send suspends until the actions flow receives Exit, and only then is the selection
            // cleared.
            _actions.send(Action.Exit)
            _selectedEntryDate.value = ""
        }
    }

    fun clickedBack(){
        viewModelScope.launch {
            // Clears the selection before choosing which overview to show.
            _selectedEntryDate.value = ""
            showLogOverview()
        }
    }

    fun clickedEntry(dateId: String){
        viewModelScope.launch {
            loadLogEntry(dateId)
        }
    }

}
