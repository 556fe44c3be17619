/*
 * Holds the state of a reminder settings screen for one ReminderType: the time stored through
 * NotificationUtils and the time the user has picked. Comparing the two gives Set, Cancel or None,
 * and that result drives both the save button label and whether closing asks for confirmation.
 * Navigation and the permission prompt go out as one-off Action events. Loading the reminder,
 * switching it on and setting it run only when notifications are enabled. Caught failures print a
 * stack trace and set error to 1.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import org.kodein.di.instance

class ReminderViewModel(
    private val type: ReminderType,
) : ViewModel() {

    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()

    sealed interface Action {
        object Exit: Action

        object ShowConfirmExitDialog : Action

        object ShowNotificationPermissionDialog : Action
    }

    private enum class UpdateState {
        Set,
        Cancel,
        None,
    }

    // Events emitted by this VM
    private val _actions = MutableSharedFlow<Action>()
    /**
     * The upstream has no replay and shareIn subscribes only while actions has collectors, so an
     * action emitted while nobody collects is dropped.
     */
    val actions: CFlow<Action> = _actions.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
    ).cFlow()

    private val _savedTime = MutableStateFlow<LocalTime?>(null)
    private val _selectedTime = MutableStateFlow<LocalTime?>(null)
    /**
     * Nulls are filtered out, and shareIn keeps no replay, so a collector that starts late sees
     * only times assigned after it subscribed.
     */
    val savedTime: CFlow<LocalTime> = _savedTime.filterNotNull().shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
    ).cFlow()

    /**
     * Example: selected 08:00 and saved null gives Set; selected null and saved 08:00 gives
     * Cancel; selected 09:00 and saved 08:00 gives Set; both equal, including both null, gives
     * None.
     */
    private val _reminderUpdateState : StateFlow<UpdateState> = combine(
        _selectedTime,
        _savedTime,
    ){ selectedTime, savedTime ->
        when {
            selectedTime == savedTime -> UpdateState.None
            selectedTime != null -> UpdateState.Set
            savedTime != null -> UpdateState.Cancel
            else -> UpdateState.None
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        UpdateState.None,
    )

    /**
     * None maps to an empty string, which is also the initial value before the first state
     * arrives.
     */
    val saveButtonText: CStateFlow<String> = _reminderUpdateState.map { state ->
        when (state) {
            UpdateState.Set -> Platform().getString(SharedRes.strings.settings_reminder_button_set)
            UpdateState.Cancel -> Platform().getString(SharedRes.strings.settings_reminder_button_cancel)
            UpdateState.None -> ""
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        "",
    ).cStateFlow()

    /**
     * Any caught exception sets this to 1, and nothing here resets it to null.
     */
    private val _error = MutableStateFlow<Int?>(null)
    val error: CStateFlow<Int?> = _error.cStateFlow()

    init {
        viewModelScope.launch {
            try {
                // If notifications are disabled, neither time is loaded, both stay null, and the
                // state stays None.
                checkPermissions {
                    val savedTime = notificationUtils.getReminder(type)
                    _savedTime.value = savedTime
                    _selectedTime.value = savedTime
                }

            } catch (e: Exception) {
                e.printStackTrace()
                _error.value = 1
            }
        }
    }

    /**
     * Only the stored time is reloaded and the selection is left as it is. If the store now
     * matches the selection, the state drops to None. No permission check is made here.
     */
    fun refreshReminderTime() {
        viewModelScope.launch {
            val savedTime = notificationUtils.getReminder(type)
            _savedTime.value = savedTime
        }
    }

    fun reminderSwitchUpdated(isOn: Boolean) {
        viewModelScope.launch {
            eventTracker.logEvent(Event.MoodJournalReminderToggleSwitched(!isOn, isOn))

            if (isOn) {
                checkPermissions {
                    // With no saved time, the type's default time is picked, so the state becomes
                    // Set.
                    _selectedTime.value = _savedTime.value ?: type.defaultTime
                }
            } else {
                // Clearing the selection while a time is saved turns the state into Cancel.
                _selectedTime.value = null
            }
        }
    }

    fun userSelectedTimeUpdated(time: LocalTime) {
        viewModelScope.launch {
            _selectedTime.value = time
        }
    }

    fun setReminder() {
        viewModelScope.launch {
            try {
                checkPermissions {
                    // A null selection stores nothing, yet the set event below is still logged.
                    // _savedTime is not updated here, so the state stays Set until
                    // refreshReminderTime reloads it.
                    _selectedTime.value?.let{ time ->
                        notificationUtils.setReminder(type, time)
                    }
                }

                eventTracker.logEvent(Event.MoodJournalReminderSet)

            } catch (e: Exception) {
                e.printStackTrace()
                _error.value = 1
            }
        }
    }

    fun cancelReminder() {
        viewModelScope.launch {
            try {
                notificationUtils.cancelReminder(type)

            } catch (e: Exception) {
                e.printStackTrace()
                _error.value = 1
            }
        }
    }

    fun onCloseClicked() {
        viewModelScope.launch {
            // Closing with a pending Set or Cancel asks the user to confirm instead of exiting.
            if (_reminderUpdateState.value == UpdateState.None) {
                _actions.emit(Action.Exit)
            } else {
                _actions.emit(Action.ShowConfirmExitDialog)
            }
        }
    }

    fun saveAndExit() {
        viewModelScope.launch {
            // setReminder and cancelReminder each launch their own coroutine, so Exit is emitted
            // without waiting for the store call to finish.
            when (_reminderUpdateState.value) {
                UpdateState.Set -> setReminder()
                UpdateState.Cancel -> cancelReminder()
                UpdateState.None -> {}
            }
            _actions.emit(Action.Exit)
        }
    }

    fun discardAndExit() {
        viewModelScope.launch {
            _actions.emit(Action.Exit)
        }
    }


    // Runs the block only when notifications are enabled, otherwise asks for the permission
    private suspend fun checkPermissions(block : suspend () -> Unit ){

        if (!notificationUtils.areNotificationsEnabled()) {
            _actions.emit(Action.ShowNotificationPermissionDialog)
        } else {
            block()
        }
    }
}
