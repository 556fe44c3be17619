/*
 * Loads mood entries through the injected use case, sorts them newest first and groups them by
 * start of day into a state flow that drives the loading, empty and list flags. Click handlers
 * raise the loading flag, send one-shot actions over a channel and log tracking events. The init
 * block starts the first load, and the opened event is logged after the first completed load.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class MoodJournalViewModel : ViewModel() {

    private val moodUseCase: MoodUseCase by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    private val _journalEntries = MutableStateFlow(listOf<Pair<String, List<MoodEntry>>>())
    val moodJournals: CStateFlow<List<Pair<String, List<MoodEntry>>>> = _journalEntries.cStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * Eagerly sharing starts collection as soon as the view model is created, so the flag is
     * current before any observer subscribes.
     */
    val showEmpty: CStateFlow<Boolean> = _isLoading.combine(_journalEntries) { apply: Boolean, journalEntries: List<Pair<String, List<MoodEntry>>> ->
        !apply && journalEntries.isEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    /**
     * While loading, both this flag and showEmpty are false, so neither the list nor the empty
     * state shows.
     */
    val showList: CStateFlow<Boolean> = _isLoading.combine(_journalEntries) { apply: Boolean, journalEntries: List<Pair<String, List<MoodEntry>>> ->
        !apply && journalEntries.isNotEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    private val _actions = Channel<Action>()
    /**
     * Each action is delivered once to a single collector, including repeated equal actions, and
     * is not replayed on a new subscription.
     */
    val actions: CFlow<Action> = _actions.receiveAsFlow().cFlow()

    /**
     * Keeps MoodJournalOpened to one event per view model instance, however often
     * refreshMoodJournals runs.
     */
    private var openEventSent = false

    init {
        refreshMoodJournals()
    }

    fun refreshMoodJournals() {
        _isLoading.value = true
        viewModelScope.launch {
            // Sorting before grouping keeps days newest first, because groupBy keeps keys and
            // group members in encounter order: Tue 10:00, Mon 18:00, Tue 08:00 becomes [(Tue,
            // [10:00, 08:00]), (Mon, [18:00])].
            val moodEntries = moodUseCase.getAllMoodEntries().sortedByDescending {
                Platform().fromISOString(it.createdOn)
            }
            val groupedEntries = moodEntries.groupBy {
                Platform().getStartOfDayForDate(it.createdOn)
            }

            // Each pair holds a day key and that day's entries, newest first.
            _journalEntries.value = groupedEntries.toList()
            if (!openEventSent) {
                eventTracker.logEvent(Event.MoodJournalOpened(moodEntries.size))
                openEventSent = true
            }
            _isLoading.value = false
        }
    }

    fun onMoodEntryClicked(moodEntry: MoodEntry) {
        _isLoading.value = true
        viewModelScope.launch {
        // The channel has no buffer, so send suspends until a collector receives; loading stays
        // true and the event is not logged until then.
        _actions.send(Action.OpenMoodEntry(moodEntry))
            eventTracker.logEvent(Event.MoodJournalEntryOpened(moodEntry.createdOn))
            _isLoading.value = false
        }
    }

    fun onNewMoodEntryClicked() {
        _isLoading.value = true
        viewModelScope.launch {
            _actions.send(Action.NewMoodEntry)
            eventTracker.logEvent(Event.NewMoodEntryClicked)
            _isLoading.value = false
        }
    }

    sealed interface Action {
        object NoAction : Action
        data class OpenMoodEntry(val moodEntry: MoodEntry) : Action

        object NewMoodEntry : Action
    }
}
