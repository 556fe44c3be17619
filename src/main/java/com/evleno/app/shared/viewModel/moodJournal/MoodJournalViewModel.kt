/*
 * Holds the mood journal screen state. It loads all mood entries through MoodUseCase into one
 * nullable list, and a chain of derived flows builds the calendar, list and month-navigation
 * values from it, exposed as CStateFlow for shared UI. refreshMoodJournals fills that list and
 * drives the loading and error flags. monthPosition indexes the derived month list and is moved
 * only within its bounds by syncMonthPosition. One-shot UI commands travel through a channel as
 * Action values, and most user interactions are also reported to the event tracker.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CMutableStateFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted.Companion.Eagerly
import kotlinx.coroutines.flow.SharingStarted.Companion.Lazily
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

class MoodJournalViewModel : ViewModel() {

    /**
     * Services are resolved lazily from the global Kodein container on first access.
     */
    internal val moodUseCase: MoodUseCase by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val preferencesRepository: PreferencesRepository by GlobalInjector.container.di.instance()

    /**
     * Ensures MoodJournalOpened is logged only once per view model instance, on the first
     * successful load.
     */
    private var openEventSent = false

    /**
     * Index into _monthList: onPreviousMonthClicked adds one, onNextMonthClicked subtracts one,
     * and syncMonthPosition keeps it from 0 up to the list size minus one.
     */
    val monthPosition: CMutableStateFlow<Int> = MutableStateFlow(0).cMutableStateFlow()
    /**
     * The initial display mode is read from stored preferences, and switchEntriesDisplayGrouping
     * updates both this flow and the stored value.
     */
    private val _showAsList = MutableStateFlow(preferencesRepository.getMJShowAsList())
    val showAsList = _showAsList.cStateFlow()

    /**
     * Null means nothing has loaded yet; a failed load sets an empty list instead, so the two
     * states stay distinct.
     */
    private val _moodEntryList: MutableStateFlow<List<MoodEntry>?> = MutableStateFlow(null)
    private val _moodEntryCalendar: Flow<MJCalendar> = MoodJournalSpecialMap1(_moodEntryList)

    private val _listOfEmptyMonths = MoodJournalSpecialMap2(_moodEntryList)
    private val _entryCalendarWithEmptyMonths =
        combine(_listOfEmptyMonths, _moodEntryCalendar, MJCalendar::entryCalendarWithEmptyMonths)

    private val _calendarOfEmptyMonthsAndDays = MoodJournalSpecialMap3(_moodEntryList)
    private val _entryCalendarWithEmptyMonthsAndDays =
        combine(_calendarOfEmptyMonthsAndDays, _moodEntryCalendar, MJCalendar::entryCalendarWithEmptyMonthsAndDays)

    /**
     * Lazily starts the upstream at the first subscriber and never stops it; until the first
     * combined value arrives, collectors see the dummy calendar.
     */
    val moodJournal: CStateFlow<MJCalendar> = combine(_entryCalendarWithEmptyMonths, _showAsList, MJCalendar::moodJournal)
        .stateIn(viewModelScope, Lazily, MJCalendar.createDummy())
        .cStateFlow()

    val moodJournalCalendar: CStateFlow<MJCalendar> = MoodJournalSpecialMap4(_entryCalendarWithEmptyMonthsAndDays)
        .stateIn(viewModelScope, Lazily, MJCalendar.createDummy())
        .cStateFlow()

    /**
     * Collected eagerly, starting empty, so syncMonthPosition can read its current size at any
     * time.
     */
    private val _monthList = MoodJournalSpecialMap5(moodJournal).stateIn(viewModelScope, Eagerly, emptyList())

    val showNextMonthButton: CStateFlow<Boolean> =
        combine(
            _monthList, monthPosition,
            { months, index -> showNextMonthButton(months, index) }
        ).stateIn(viewModelScope, Eagerly, false).cStateFlow()

    val showPrevMonthButton: CStateFlow<Boolean> =
        combine(
            _monthList, monthPosition,

            moodJournalPrevMonthButtonCondition
        ).stateIn(viewModelScope, Eagerly, false).cStateFlow()

    val monthTitle: CStateFlow<String> =
        combine(
            _monthList, monthPosition,

            { months, index -> monthTitle(months, index) }
        ).stateIn(viewModelScope, Eagerly, "").cStateFlow()

    val moodJournalAsList = MoodJournalDaysFlow(_moodEntryCalendar)
        .stateIn(viewModelScope, Eagerly, emptyList())
        .cStateFlow()

    val hasNoEntries = MoodJournalEmptyFlow(_moodEntryCalendar).stateIn(viewModelScope, Eagerly, false).cStateFlow()

    /**
     * True from construction until the first load either finishes or fails.
     */
    internal val _isLoading = MutableStateFlow(true)

    val showLoading = combine(
        _isLoading, _entryCalendarWithEmptyMonths,
        { loading, calendar -> showLoading(loading, calendar) }
    ).stateIn(viewModelScope, Eagerly, true).cStateFlow()

    /**
     * 0 means no error, 1 a generic failure and 2 no internet connection, as set by
     * refreshMoodJournals and the two handlers.
     */
    private val _errorCode = MutableStateFlow(0)
    val errorCode = _errorCode.cStateFlow()

    /**
     * Rendezvous channel: send suspends until the shared collector takes the value, and because
     * shareIn keeps no replay, an action sent while no UI collector is subscribed is lost.
     */
    private val _actions = Channel<Action>()
    val actions: CFlow<Action> = _actions.receiveAsFlow().shareIn(viewModelScope, Eagerly).cFlow()

    fun refreshMoodJournals() {
        viewModelScope.launch {
            _isLoading.emit(true)
            _errorCode.emit(0)
            try {
                // The entries are fetched first and then wrapped in an already completed deferred,
                // so each await returns at once.
                val fetchNewEntriesDeferred = CompletableDeferred(moodUseCase.getAllMoodEntries())
                _moodEntryList.emit(fetchNewEntriesDeferred.await())
                if (!openEventSent) {
                    eventTracker.logEvent(Event.MoodJournalOpened(fetchNewEntriesDeferred.await().size))
                    openEventSent = true
                }
                // The deferred is already complete, so this handler runs immediately and clears
                // the loading flag after the list and the event have been emitted.
                fetchNewEntriesDeferred.invokeOnCompletion {
                    _isLoading.value = false
                }
            } catch (anyException: CancellationException) {
                // Cancellation has to propagate to the coroutine
                throw anyException
            } catch (anyException: Exception) {
                // Any other failure is turned into an error code and an empty list by the matching
                // handler.
                when (anyException) {
                    is NoInternetConnectionException -> handleNoInternetConnectionException()
                    else -> handleGenericException(anyException)
                }
            }
        }
    }

    /**
     * Error code 1 and the empty list are emitted before logging, so the UI leaves the loading
     * state even though no entries arrived.
     */
    private suspend fun handleGenericException(anyException: Throwable) {
        _errorCode.emit(1)
        _moodEntryList.emit(emptyList())

        logger.error("Error on refreshing mood journals", anyException)

        _isLoading.emit(false)
    }

    private suspend fun handleNoInternetConnectionException() {
        _errorCode.emit(2)
        _moodEntryList.emit(emptyList())

        _isLoading.emit(false)
    }

    /**
     * With three months at position 2, the request for 3 is rejected by syncMonthPosition, yet the
     * event is still logged, because the check runs in a separate coroutine.
     */
    fun onPreviousMonthClicked() {
        viewModelScope.launch {
            syncMonthPosition(monthPosition.value + 1)
            eventTracker.logEvent(Event.MoodJournalMonthNavigationPrevious)
        }
    }

    /**
     * The new mode is persisted and logged before it is emitted, and moodJournal then recombines
     * with the new flag.
     */
    fun switchEntriesDisplayGrouping() {
        viewModelScope.launch {
            val newValue = !_showAsList.value
            preferencesRepository.setMJShowAsList(newValue)
            eventTracker.logEvent(if (newValue) Event.MoodJournalSwitchToListView else Event.MoodJournalSwitchToMonthView)

            _showAsList.emit(newValue)
        }
    }

    fun onNextMonthClicked() {
        viewModelScope.launch {
            syncMonthPosition(monthPosition.value - 1)
            eventTracker.logEvent(Event.MoodJournalMonthNavigationNext)
        }
    }

    /**
     * Both checks use current values. Equal positions are ignored, and for a month list of size 2
     * only 0 and 1 are accepted; while the list is still empty, every request is rejected.
     */
    fun syncMonthPosition(newPosition: Int) {
        viewModelScope.launch {
            if (monthPosition.value == newPosition) return@launch
            if (newPosition < 0 || newPosition >= _monthList.value.size) return@launch
            monthPosition.value = newPosition
        }
    }

    fun onMoodEntryClicked(moodEntry: MoodEntry) {
        viewModelScope.launch {
            _actions.send(Action.OpenMoodEntry(moodEntry))
            // The entry's createdOn value is attached to the analytics event.
            eventTracker.logEvent(Event.MoodJournalEntryOpened(moodEntry.createdOn))
        }
    }

    fun onNewMoodEntryClicked() {
        viewModelScope.launch {
            _actions.send(Action.NewMoodEntry)
            eventTracker.logEvent(Event.NewMoodEntryClicked)
        }
    }

    fun onMoodJournalBenefitsClicked() {
        viewModelScope.launch {
            _actions.send(Action.OpenMoodJournalBenefits)
        }
    }

    fun onMoodJournalBenefitsCloseClicked() {
        viewModelScope.launch {
            _actions.send(Action.CloseMoodJournalBenefits)
        }
    }

    fun onCalendarDayClicked(day: MJCalendar.Day) {
        viewModelScope.launch {
            _actions.send(Action.ScrollToDay(day))
            // The event records only whether the clicked day has no entries.
            eventTracker.logEvent(Event.MoodJournalCalendarDayClicked(day.entries.isEmpty()))
        }
    }
    /**
     * Commands delivered once through actions; the data classes carry the entry or day the UI
     * should act on.
     */
    sealed interface Action {
        object NoAction : Action

        object NewMoodEntry : Action

        object OpenMoodJournalBenefits : Action

        object CloseMoodJournalBenefits : Action
        data class OpenMoodEntry(val moodEntry: MoodEntry) : Action

        data class ScrollToDay(val day: MJCalendar.Day) : Action
    }
}
