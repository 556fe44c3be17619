/*
 * Publishes the reminder time stored for one trainingId, along with whether notifications are
 * enabled, as observable State. A UI registers one observer through addStateObserver, which also
 * starts the first load: Loading, then Reminder or Error. Saving or removing a time writes to
 * preferences and then re-reads through refreshTrainingReminder. Dependencies resolve lazily from
 * the global Kodein container. onCleared detaches the stored observer.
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

class TrainingReminderViewModel(
    val trainingId: String,
    val moduleId: String
) : ViewModel() {

    private val preferencesUseCase by GlobalInjector.container.di.instance<PreferencesUseCase>()
    private val notificationUtils by GlobalInjector.container.di.instance<NotificationUtils>()
    private val logger by GlobalInjector.container.di.instance<Logger>()

    private val liveData = MutableLiveData<State>(State.Unknown)

    /**
     * Kept so the same callback can later be passed to removeObserver; only the most recent one is
     * tracked.
     */
    private var observer: ((State) -> Unit)? = null

    /**
     * Detaching the previous callback first keeps at most one observer registered, and each call
     * restarts the load.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenSource()
    }

    private fun removeStateObserver() {
        this.observer?.let(liveData::removeObserver)
    }

    /**
     * Any Throwable from either lookup becomes an Error state and is logged, so observers never
     * stay on Loading.
     */
    private fun listenSource() = launchSilent(Dispatchers.Main, job = Job()) {
        liveData.postValue(State.Loading)
        try {
            val time = preferencesUseCase.getTrainingTime(trainingId)
            val notificationsEnabled = notificationUtils.areNotificationsEnabled()
            liveData.postValue(State.Reminder(time, notificationsEnabled))
        } catch (e: Throwable) {
            liveData.postValue(State.Error("Training reminder fetching failed!"))
            logger.error("Error on getting training reminder", e)
        }
    }

    /**
     * The posted Reminder comes from re-reading preferences, not from timeMillis, so it shows what
     * was actually stored.
     */
    fun saveTrainingTime(timeMillis: Long) = launchSilent(Dispatchers.Main, job = Job()) {
        preferencesUseCase.setTrainingTime(timeMillis, trainingId)
        refreshTrainingReminder()
    }

    fun removeTrainingTime() = launchSilent(Dispatchers.Main, job = Job()) {
        preferencesUseCase.removeTrainingTime(trainingId)
        refreshTrainingReminder()
    }

    /**
     * No Loading state is posted first, and errors are not turned into an Error state here.
     */
    fun refreshTrainingReminder() = launchSilent(Dispatchers.Main, job = Job()) {
        val reminderTime = preferencesUseCase.getTrainingTime(trainingId)
        val notificationsEnabled = notificationUtils.areNotificationsEnabled()
        liveData.postValue(State.Reminder(reminderTime, notificationsEnabled))
    }

    public override fun onCleared() {
        super.onCleared()
        removeStateObserver()
    }

    /**
     * Unknown holds before any load; reminderTimeMillis is nullable as returned by
     * getTrainingTime.
     */
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Reminder(val reminderTimeMillis: Long?, val notificationsEnabled: Boolean) : State()
        data class Error(val message: String) : State()
    }
}
