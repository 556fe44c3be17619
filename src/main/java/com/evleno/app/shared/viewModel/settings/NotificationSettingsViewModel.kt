/*
 * Exposes a stream of screen actions and a check of whether notifications are enabled, which it
 * hands to the injected NotificationUtils.
 */
package com.evleno.app.shared.viewModel.settings

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.NotificationUtils

import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

import org.kodein.di.instance

class NotificationSettingsViewModel : ViewModel() {
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()

    sealed interface Action {
        object Exit: Action
        object NoAction: Action
    }

    private val _actions = Channel<Action>()
    /**
     * Collected eagerly in viewModelScope, so it always holds a value: NoAction at first, then the
     * last action sent to the channel.
     */
    val actions = _actions.receiveAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction)
        .cStateFlow()

    suspend fun areNotificationsEnabled(): Boolean =
        try {
            notificationUtils.areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
}
