/*
 * Drives a daily meditation screen by pushing State values to a single observer through one live
 * data holder. addStateObserver must be called first, since it starts the two long-running
 * collectors for the current user and today's meditation. Both collectors run under collectorsJob,
 * which is replaced on each subscription and cancelled in onCleared. The public actions each run
 * as separate one-shot coroutines that post Loading, a result state or a numbered Error, with code
 * 2 whenever NoInternetConnectionError is caught. The meditation most recently received is cached,
 * and sendFeedback and completeMeditation post an error if it is still null.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Meditation
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

class MeditationViewModel : ViewModel() {

    /**
     * Each dependency is resolved from the global Kodein container through a delegate, so it is
     * looked up on first use rather than at construction.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val preferencesUseCase: PreferencesUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Starts as Unknown, so an observer never sees an empty value before any collector or action
     * posts.
     */
    private val liveData = MutableLiveData<State>(State.Unknown)
    /**
     * Written by the daily meditation collector and by completeMeditation, and read by
     * sendFeedback and completeMeditation.
     */
    private var meditation: Meditation? = null

    /**
     * Only one observer is tracked, so a later addStateObserver detaches the previous one.
     */
    private var observer: ((State) -> Unit)? = null
    /**
     * Parent of both collectors. The initial Job only exists to be cancelled and swapped on the
     * first addStateObserver.
     */
    private var collectorsJob: Job = Job()

    /**
     * The old collectors are cancelled before new ones start, so calling this twice does not leave
     * two pairs of collectors posting duplicate states.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        collectorsJob.cancel()
        collectorsJob = Job()
        listenUserUpdates()
        listenTodaysMeditation()
    }

    /**
     * Only value is sent, to the use case and the event tracker. Key is not read in this class.
     */
    sealed class Feedback(val key: Int, val value: String) {
        object NotGood : Feedback(1, "not_good")
        object SoSo : Feedback(2, "so_so")
        object Good : Feedback(3, "good")
        object Great : Feedback(4, "great")
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val user: User) : State()
        data class TodaysMeditation(
            val meditation: Meditation,
            val todayDateString: String,
            val meditationUrl: String
        ) : State()

        data class MeditationReminder(val reminderTime: String?) : State()
        class MeditationCompleted(meditation: Meditation) : State()
        object MeditationCancelled : State()
        object FeedbackSent : State()
        object FeedbackClosed : State()
        data class Error(val code: Int) : State()
    }

    private fun removeStateObserver() {
        observer?.let {
            liveData.removeObserver(it)
        }
    }

    /**
     * Posts nothing on success. State.Success is only posted by listenUserUpdates. A fresh Job
     * keeps this action from being cancelled when collectors are restarted or cleared.
     */
    fun refreshUser() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            try {
                authenticationUseCase.refreshCurrentUser()
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(5))
                logger.error("Error on loading user", exception)
            }
        }
    }

    fun refresh() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            // On success nothing further is posted here. A new meditation reaches observers only
            // when the listenTodaysMeditation collector emits it.
            liveData.postValue(State.Loading)
            try {
                contentUseCase.refreshMediation()
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(35))
                logger.error("Error on refreshing meditation", exception)
            }
        }
    }

    /**
     * distinctUntilChanged drops an emission equal to the previous one. collectLatest abandons a
     * block that is still running when a newer meditation arrives, so a stale getDateOfToday
     * result is never posted.
     */
    private fun listenTodaysMeditation() {
        launchSilent(context = Dispatchers.Main, job = collectorsJob) {
            try {
                contentUseCase
                    .getDailyMeditation()
                    .distinctUntilChanged()
                    .collectLatest {
                        meditation = it
                        val today = contentUseCase.getDateOfToday()
                        liveData.postValue(State.TodaysMeditation(it, today, it.audioUrl))
                    }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(9))
                logger.error("Error on getting meditation", exception)
            }
        }
    }

    private fun listenUserUpdates() {
        launchSilent(context = Dispatchers.Main, job = collectorsJob) {
            try {
                // The reminder time is read once per subscription, before user collection starts.
                // Later changes are only picked up through refreshMeditationReminder.
                val reminderTime = preferencesUseCase.getMeditationTime()
                liveData.postValue(State.MeditationReminder(reminderTime))
                authenticationUseCase
                    .getCurrentUser()
                    .distinctUntilChanged()
                    .collectLatest {
                        // Null users are skipped, so a null emission leaves the last posted state
                        // unchanged.
                        it?.let {
                            liveData.postValue(State.Success(it))
                        }
                    }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(5))
                logger.error("Error on getting user", exception)
            }
        }
    }

    fun refreshMeditationReminder() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            val reminderTime = preferencesUseCase.getMeditationTime()
            liveData.postValue(State.MeditationReminder(reminderTime))
        }
    }

    fun sendFeedback(feedback: Feedback) {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                // The thrown Error is not a NoInternetConnectionError, so an empty cache ends in
                // State.Error(36).
                val meditation = meditation ?: throw Error("Meditation is empty")
                contentUseCase.sendMeditationFeedback(meditation, feedback.value)
                // The event is logged only after the feedback call returns without throwing.
                eventTracker.logEvent(Event.MeditationFeedback(feedback.value))
                liveData.postValue(State.FeedbackSent)
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(36))
                logger.error("Error on sending meditation feedback: $meditation", exception)
            }
        }
    }

    fun cancelMeditation() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            liveData.postValue(State.MeditationCancelled)
        }
    }

    /**
     * The finished event is logged before the completion call, so it is recorded even if
     * completeMeditation then fails.
     */
    fun completeMeditation() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                val meditation = meditation ?: throw Error("Meditation is null")
                eventTracker.logEvent(Event.MeditationFinished)
                // The cache takes the use case's returned meditation, while the posted state is
                // built from the local value captured before completion.
                this.meditation = contentUseCase.completeMeditation(meditation)
                liveData.postValue(State.MeditationCompleted(meditation))
            } catch (exception: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (exception: Throwable) {
                liveData.postValue(State.Error(37))
                logger.error("Error on completing meditation: $meditation", exception)
            }
        }
    }

    fun meditationReminderClicked() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationNotificationClicked)
        }
    }

    fun meditationReminderDismissed() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationNotificationDismissed)
        }
    }

    fun meditationOpened() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationOpen)
        }
    }

    /**
     * Logs the event and then posts FeedbackClosed, unlike the other tracking methods, which post
     * no state.
     */
    fun meditationFeedbackCancelled() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationX)
            liveData.postValue(State.FeedbackClosed)
        }
    }

    fun meditationStarted() {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationStarted)
        }
    }

    /**
     * Only the collectors are cancelled here. One-shot actions run on their own Jobs and are not
     * stopped by this call.
     */
    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        collectorsJob.cancel()
    }
}
