/*
 * Drives a prompt that asks the user to opt into content reminders, exposing a loading flag, a
 * temporary error code and a stream of one-shot UI actions. Each UI entry point launches a
 * coroutine in viewModelScope, calls the notifications use case and pushes an Action into one
 * shared channel. Opting in first checks whether notifications are enabled and asks for the
 * permission dialog when they are not. Failures while opting in show up as a short-lived error
 * code.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.NotificationsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.kodein.di.instance

class ContentPushNotificationsViewModel(private val cardType: CardTypeShared?) : ViewModel() {
    private val notificationsUseCase: NotificationsUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private val _error = MutableStateFlow<Int?>(null)
    /**
     * filterNotNull drops the initial null and Eagerly starts collecting at once, so observers see
     * 0 until showError sets a code.
     */
    val error: CStateFlow<Int> = _error.filterNotNull().stateIn(viewModelScope, SharingStarted.Eagerly, 0).cStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    data class ContentReminderStrings(
        val title: String,
        val healthyHabitsEncouragement: String,
        val wellbeingQuery: String,
        val settingsChangeInfo: String,
        val getReminders: String,
        val noThanks: String
    )

    /**
     * Each string is resolved once, when the view model is built, in the same order as the
     * ContentReminderStrings constructor parameters.
     */
    val contentReminderStrings = ContentReminderStrings(
        Platform().getString(SharedRes.strings.content_reminder_mental_health_work_encouragement),
        Platform().getString(SharedRes.strings.content_reminder_healthy_habits_encouragement),
        Platform().getString(SharedRes.strings.content_reminder_wellbeing_reminders_query),
        Platform().getString(SharedRes.strings.content_reminder_settings_change_reminder),
        Platform().getString(SharedRes.strings.content_reminder_get_reminders_prompt),
        Platform().getString(SharedRes.strings.content_reminder_no_thanks_prompt),
    )

    interface Action {
        object NoAction: Action
        object ShowNotificationPermissionDialog : Action
        object UserClickedExit: Action
        object UserOpenedSettings: Action
        object UserSetReminderSuccessfully: Action
        object UserClickedNoThanks: Action
    }

    /**
     * The channel has default capacity, so send suspends until the shared flow receives it. While
     * nobody subscribes, WhileSubscribed stops collecting and pending sends wait.
     */
    internal val _actions = Channel<Action>()
    val actions: CFlow<Action> = _actions
        .receiveAsFlow()
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 0)
        .cFlow()


    fun getReminders() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // The block runs inside this try, so an exception from opting in or logging
                // reaches the catch clauses below.
                checkPermissions {
                    notificationsUseCase.setContentReminderOptedIn(true)
                    eventTracker.logEvent(Event.ContentRemindersCompleted(true))
                    // Sent only after opt-in and event logging succeed.
                    _actions.send(Action.UserSetReminderSuccessfully)
                }
            } catch (e: NoInternetConnectionException) {
                // showError suspends for its full delay before finally runs, so isLoading stays
                // true for about two seconds after a failure.
                showError(2)
            } catch (e: Throwable) {
                logger.error("ContentPushNotificationsViewModel error setting up reminder", e)
                showError(46)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Any exception yields false, so callers cannot tell a failed lookup from a user who has not
     * opted in.
     */
    suspend fun areContentRemindersEnabled(): Boolean {
        return try {
            notificationsUseCase.getContentReminderOptedIn()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun cancelReminder() {
        viewModelScope.launch {
            try {
                notificationsUseCase.setContentReminderOptedIn(false)
            } catch (e: Throwable) {
                // A failed opt-out is reported by requesting the permission dialog, not through
                // the error flow.
                _actions.send(Action.ShowNotificationPermissionDialog)
            }
        }
    }

    fun userClickedNoThanks() {
        viewModelScope.launch {
            // With a null cardType nothing happens: no rejection, no event and no action.
            cardType?.let { type ->
                notificationsUseCase.rejectContentNotificationsFor(type)
                eventTracker.logEvent(Event.ContentRemindersCompleted(false))
                _actions.send(Action.UserClickedNoThanks)
            }
        }
    }

    fun userOpenedSettings() {
        viewModelScope.launch {
            _actions.send(Action.NoAction)
            _actions.send(Action.UserOpenedSettings)
        }
    }

    fun userClickedExit() {
        viewModelScope.launch {
            _actions.send(Action.NoAction)
            _actions.send(Action.UserClickedExit)
        }
    }

    private suspend fun checkPermissions(block: suspend () -> Unit) {
        // Resets the last action so a repeated ShowNotificationPermissionDialog still reaches the
        // UI.
        _actions.send(Action.NoAction)
        val enabled = notificationUtils.areNotificationsEnabled()
        if (enabled) {
            block()
        } else {
            _actions.send(Action.ShowNotificationPermissionDialog)
        }
    }

    // Shows the error code for two seconds, then resets it to 0.
    private suspend fun showError(errorCode: Int) {
        // For example, showError(2) makes error emit 2, then 0 two seconds later. The following 0
        // shows the error is gone.
        _error.value = errorCode
        delay(2000)
        _error.value = 0
    }
}
