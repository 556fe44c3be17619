/*
 * Holds the state of a reminder button for one reminder type. On creation it loads the stored
 * reminder time through NotificationUtils. The saved time then drives both whether the reminder
 * counts as set and the button's label text. A tap emits an OpenReminderAction on the actions flow
 * for the UI to handle, and refreshReminderTime reloads the saved time later.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import org.kodein.di.instance

open class ReminderButtonViewModel(
    private val type: ReminderType,
    private val openedFrom: OpenedFrom
) : ViewModel() {
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()

    data class OpenReminderAction(val reminderType: ReminderType)

    private val _actions = MutableSharedFlow<OpenReminderAction>()
    /**
     * The replay count is 0, so an action reaches only collectors that are present when it is
     * emitted; if nothing is collecting actions, the emit completes at once and the action is
     * lost.
     */
    val actions = _actions.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 0).cFlow()
    private val _savedTime = MutableStateFlow<LocalTime?>(null)
    private val _selectedTime = MutableStateFlow<LocalTime?>(null)

    /**
     * This is true exactly when a time is stored, and it reads false until the first load
     * finishes.
     */
    val isReminderSet = _savedTime.map { it != null }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        false
    ).cStateFlow()
    /**
     * A stored time is formatted into notifications_time, for example a saved 08:30 passed as the
     * format argument. A null time shows notifications_set instead, and the initial value is an
     * empty string.
     */
    val buttonTimeDetails = _savedTime.map {
        it?.let {
            Platform().getString(
                SharedRes.strings.notifications_time,
                listOf<Any>(it)
            )
        } ?: Platform().getString(SharedRes.strings.notifications_set)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        ""
    ).cStateFlow()

    /**
     * The first load sets both the saved and the selected time to the stored value.
     */
    init {
        viewModelScope.launch {
            val time = notificationUtils.getReminder(type)
            _savedTime.value = time
            _selectedTime.value = time
        }
    }

    /**
     * Only the saved time is reloaded; _selectedTime keeps its earlier value.
     */
    fun refreshReminderTime() {
        viewModelScope.launch {
            val time = notificationUtils.getReminder(type)
            _savedTime.value = time
        }
    }

    sealed class OpenedFrom(val key: String) {
        object Settings : OpenedFrom("settings")
        object MoodJournalBenefits : OpenedFrom("value proposition")
        object MoodJournalEntry : OpenedFrom("entry")
        object MeditationFinished: OpenedFrom("meditation finished")
        object MoodJournal: OpenedFrom("mood journal")

        companion object {
            /**
             * Any key without a branch, including MoodJournal's "mood journal", yields Settings.
             */
            fun fromValue(key: String) = when (key) {
                Settings.key -> Settings
                MoodJournalBenefits.key -> MoodJournalBenefits
                MoodJournalEntry.key -> MoodJournalEntry
                MeditationFinished.key -> MeditationFinished
                else -> Settings
            }
        }
    }

    fun openReminderPage() {
        viewModelScope.launch {
            _actions.emit(OpenReminderAction(type))

            // The action is emitted before the event is logged, and only MoodJournal reminders log
            // an event, tagged with openedFrom.key.
            if (type is ReminderType.MoodJournal) {
                eventTracker.logEvent(
                    Event.MoodJournalAddReminderClicked(
                        openedFrom.key
                    )
                )
            }
        }
    }
}
