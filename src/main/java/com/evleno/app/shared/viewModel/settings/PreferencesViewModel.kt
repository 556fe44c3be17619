/*
 * Backs a settings screen: it shows the current user's name and email, passes sign-out and
 * environment switching to the use cases, and sends one-time UI actions. fetchUser must be called
 * before any user data appears. Until then, userName and email hold empty strings. Actions go
 * through a shared flow that keeps no replay.
 */
package com.evleno.app.shared.viewModel.settings

import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.launchSilent
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed
import org.kodein.di.instance

class PreferencesViewModel : ViewModel() {

    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private val _user = MutableStateFlow<User?>(null)
    /**
     * A null user becomes an empty string. Eager sharing starts at construction, so the value is
     * ready before any observer subscribes.
     */
    val userName: CStateFlow<String> = _user.map { it?.name ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "").cStateFlow()
    val email: CStateFlow<String> = _user.map { it?.email ?: "" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "").cStateFlow()

    private val _actions = MutableSharedFlow<Action>()
    /**
     * With replay 0 and WhileSubscribed, _actions is only collected while the UI collects. An
     * action emitted with no collector is dropped, not queued.
     */
    val actions: CFlow<Action> =
        _actions
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpiration = 1.seconds), replay = 0)
            .cFlow()

    fun logOut() {
        // signOut completes before clearPreferences starts, because both run in order in one
        // coroutine.
        launchSilent(context = Dispatchers.Main, job = Job()) {
            authenticationUseCase.signOut()
            preferencesUseCase.clearPreferences()
        }
    }

    fun switchEnvironment() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            preferencesUseCase.switchEnvironment()
        }
    }

    fun shouldShowEnvironment(): Boolean {
        return preferencesUseCase.shouldShowEnvironment()
    }

    fun getEnvironmentDescription(): String {
        return preferencesUseCase.getEnvironmentDescription()
    }

    fun fetchUser() {
        launchSilent(context = Dispatchers.Main, job = SupervisorJob()) {
            // Collection runs in viewModelScope and ends when the view model is cleared. Each call
            // to fetchUser starts one more collector.
            viewModelScope.launch {
                try {
                    authenticationUseCase.getCurrentUser().collectLatest { user ->
                        user?.let {
                            _user.value = user
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.error("Error on listening training content source", e)
                }
            }
        }
    }

    fun openChatSupport() {
        viewModelScope.launch {
            try {
                // Chat support opens only when notifications are enabled. Otherwise the UI is
                // asked to show the permission dialog.
                if (notificationUtils.areNotificationsEnabled()) {
                    _actions.emit(Action.OpenChatSupport)
                } else {
                    _actions.emit(Action.ShowNotificationPermissionDialog)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, NoAction is still emitted, so a waiting collector gets a reply.
                _actions.emit(Action.NoAction)
            }
        }
    }

    fun openAISettings() {
        viewModelScope.launch {
            _actions.emit(Action.OpenAISettings)
        }
    }

    /**
     * Closed set of one-time events the screen reacts to. NoAction signals that nothing should
     * happen.
     */
    sealed interface Action {
        object OpenChatSupport : Action
        object ShowNotificationPermissionDialog : Action
        object OpenAISettings : Action
        object NoAction : Action
    }
}
