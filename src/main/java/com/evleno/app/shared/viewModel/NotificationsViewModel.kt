/*
 * Builds the state of a notification settings screen from a stored meditation reminder time and
 * several notification checks, and publishes it through a single observable holder. A caller
 * registers one observer with addStateObserver, which also starts the first load: Loading, then
 * Success, or Error if a read throws. Each action (saving or removing the time, requesting or
 * deleting the token) runs in its own main-dispatcher coroutine, makes its change, then calls
 * refresh to publish a new Success. The collaborators are resolved lazily from the global Kodein
 * container.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.launchSilent
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.kodein.di.instance

class NotificationsViewModel : ViewModel() {
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val notificationUtils: NotificationUtils by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Starts at Unknown so an observer added before any load still receives a defined state.
     */
    private val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)
    /**
     * Keeps the last registered observer so it can be detached when a new one replaces it or when
     * the view model is cleared.
     */
    private var observer: ((NotificationsViewModel.State) -> Unit)? = null

    /**
     * The previous observer is detached first, so this class only ever tracks one callback, and
     * every call starts a new load.
     */
    fun addStateObserver(observer: (NotificationsViewModel.State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer

        listenSource()
    }

    private fun removeStateObserver() {
        observer?.let {
            liveData.removeObserver(it)
        }
    }

    private fun listenSource() {
        // Each launch here and below gets its own new Job instead of a shared parent.
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                val reminderTime = preferencesUseCase.getMeditationTime()
                val meditationNotificationsAllowed = notificationUtils.areMeditationNotificationsEnabled()
                // Meditation reminders count as enabled only when they are allowed and a non-empty
                // time is stored; for example, allowed true with time "" gives false.
                val meditationNotificationsEnabled =
                    notificationUtils.areMeditationNotificationsEnabled() && !reminderTime.isNullOrEmpty()
                val notificationsAllowed = notificationUtils.areNotificationsEnabled()
                val isTokenRequested = notificationUtils.tokenRequested()
                // Session notifications count as enabled only when notifications are allowed and a
                // token has been requested.
                val sessionNotificationsEnabled =
                    notificationUtils.areNotificationsEnabled() && notificationUtils.tokenRequested()
                liveData.postValue(
                    State.Success(
                        notificationsAllowed = notificationsAllowed,
                        meditationNotificationsAllowed = meditationNotificationsAllowed,
                        sessionNotificationsEnabled = sessionNotificationsEnabled,
                        meditationNotificationsEnabled = meditationNotificationsEnabled,
                        isTokenRequested = isTokenRequested,
                        reminderTime = reminderTime
                    )
                )
            } catch (e: Throwable) {
                // A failure in any read above replaces Loading with Error, so the observer does
                // not stay on Loading.
                liveData.postValue(State.Error("Meditation reminder fetching failed!"))
                logger.error("Error on getting meditation reminder", e)
            }
        }
    }

    fun saveMeditationTime(time: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            preferencesUseCase.setMeditationTime(time)
            // The state is re-read after the write so the published Success reflects the new time.
            refresh()
        }
    }

    fun removeMeditationTime() {
        launchSilent(Dispatchers.Main, job = Job()) {
            preferencesUseCase.removeMeditationTime()
            refresh()
        }
    }

    /**
     * Performs the same reads as the initial load but posts no Loading first and catches nothing,
     * so the previous state stays visible until the new Success is posted.
     */
    fun refresh() {
        launchSilent(Dispatchers.Main, job = Job()) {
            val reminderTime = preferencesUseCase.getMeditationTime()
            val meditationNotificationsAllowed = notificationUtils.areMeditationNotificationsEnabled()
            val meditationNotificationsEnabled = notificationUtils.areMeditationNotificationsEnabled() &&
                !preferencesUseCase.getMeditationTime().isNullOrEmpty()
            val notificationsAllowed = notificationUtils.areNotificationsEnabled()
            val isTokenRequested = notificationUtils.tokenRequested()
            val sessionNotificationsEnabled =
                notificationUtils.areNotificationsEnabled() && notificationUtils.tokenRequested()
            liveData.postValue(
                State.Success(
                    notificationsAllowed = notificationsAllowed,
                    meditationNotificationsAllowed = meditationNotificationsAllowed,
                    sessionNotificationsEnabled = sessionNotificationsEnabled,
                    meditationNotificationsEnabled = meditationNotificationsEnabled,
                    isTokenRequested = isTokenRequested,
                    reminderTime = reminderTime
                )
            )
        }
    }

    fun enablePushNotifications() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // The token request is followed by refresh so that isTokenRequested and
            // sessionNotificationsEnabled are recomputed.
            notificationUtils.requestToken()
            refresh()
        }
    }

    fun disablePushNotifications() {
        launchSilent(Dispatchers.Main, job = Job()) {
            notificationUtils.deleteToken()
            refresh()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the tracked observer so it receives no further posts after clearing.
        removeStateObserver()
    }

    /**
     * Unknown is the initial value and Loading is posted only by the first load.
     */
    sealed class State {
        object Unknown : State()
        object Loading : State()
        /**
         * Flags named Allowed are the raw checks, and flags named Enabled combine those checks
         * with the stored time or the token request. reminderTime is passed through exactly as
         * read and may be null.
         */
        data class Success(
            val notificationsAllowed: Boolean,
            val meditationNotificationsAllowed: Boolean,
            val sessionNotificationsEnabled: Boolean,
            val meditationNotificationsEnabled: Boolean,
            val isTokenRequested: Boolean,
            val reminderTime: String?
        ) : State()

        data class Error(val message: String) : State()
    }
}
