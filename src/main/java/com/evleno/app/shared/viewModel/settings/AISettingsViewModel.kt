/*
 * Exposes the stored AI opt-in preference as a state flow, and emits one-off UI actions through a
 * shared flow. The state flow reads a missing stored value as false. Toggling logs an accepted or
 * a cancelled event, then writes the inverse of the current state back through the preferences use
 * case.
 */
package com.evleno.app.shared.viewModel.settings

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.utils.logging.amplify.eventsources.MoodJournalAIOptInSource

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.launch

import org.kodein.di.instance

class AISettingsViewModel : ViewModel() {

    private val preferencesUseCase by GlobalInjector.container.di.instance<PreferencesUseCase>()
    private val eventTracker by GlobalInjector.container.di.instance<EventTrackerInterface>()

    private val _aiOptedIn: Flow<Boolean?> = preferencesUseCase.getAIOptIn()
    /**
     * Eager sharing starts collecting as soon as the view model is created, so `value` follows the
     * preference even before any UI subscribes; it is false until the first emission.
     */
    val aiOptedIn: CStateFlow<Boolean> = _aiOptedIn
        .map { it ?: false }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
        .cStateFlow()

    /**
     * This shared flow has no replay, and `shareIn` collects it only while `actions` has
     * subscribers, so an action emitted with no collector is dropped.
     */
    private val _actions = MutableSharedFlow<Action>()
    val actions: CFlow<Action> = _actions.shareIn(
        viewModelScope, started = SharingStarted.WhileSubscribed(replayExpiration = 1.seconds)
    ).cFlow()

    fun toggleAIOptIn() {
        // The event is chosen from the state before the write: false logs Accepted and true logs
        // Cancelled.
        eventTracker.logEvent(
            if (!aiOptedIn.value) Event.MoodJournalOptInAccepted(
                source = MoodJournalAIOptInSource.Settings
            ) else Event.MoodJournalOptInCancelled(
                source = MoodJournalAIOptInSource.Settings
            )
        )
        // The write runs asynchronously, so `aiOptedIn` changes only when the preference flow
        // emits the new value, not at the moment this returns.
        viewModelScope.launch {
            preferencesUseCase.setAIOptIn(!aiOptedIn.value)
        }
    }

    fun openPrivacyPolicy() {
        viewModelScope.launch {
            _actions.emit(Action.OpenPrivacyPolicy)
        }
    }

    /**
     * Actions are one-off commands for the UI; OpenPrivacyPolicy is the only case.
     */
    sealed interface Action {
        object OpenPrivacyPolicy : Action
    }
}
