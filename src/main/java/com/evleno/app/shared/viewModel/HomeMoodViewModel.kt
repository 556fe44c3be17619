/*
 * Drives the home screen's mood widget through one stream of State values held in a single
 * observable. Registering an observer starts a load of today's mood, which emits Loading and then
 * Success or Error. Refresh reruns that same load. User actions push navigation states into the
 * same stream: OpenEntryFlow for a picked mood, or OpenSummary for today's saved entry. The
 * observer therefore handles both display and navigation.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.Mood
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.kodein.di.instance

class HomeMoodViewModel: ViewModel() {

    private val moodUseCase: MoodUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Starts as Unknown so a new observer has a state before the first load posts Loading.
     */
    private val liveData = MutableLiveData<State>(State.Unknown)
    private var observer: ((State) -> Unit)? = null


    /**
     * Keeps at most one observer registered. The previous one is removed first, and each
     * registration starts a fresh load of today's mood.
     */
    fun addStateObserver(observer: (State) -> Unit) {
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer
        listenMoodSource()
    }
    private fun listenMoodSource() {
        // Each call gets its own new Job, so separate loads are not tied to one another.
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                liveData.postValue(State.Loading)
                val mood = moodUseCase.getTodaysMood()
                liveData.postValue(State.Success(mood))
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error())
                logger.error("Error on getting mood", e)
            }
        }
    }

    fun onMoodSelected(mood: Mood) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // The navigation state is posted first, and the tracking event carries only the mood's
            // key.
            liveData.postValue(State.OpenEntryFlow(mood))
            eventTracker.logEvent(Event.MoodSelectedFromHome(mood.key))
        }

    }

    fun onExistentEntrySelected() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                liveData.postValue(State.Loading)
                // If there is no entry for today, a generic Error with code 1 is posted instead of
                // OpenSummary.
                moodUseCase.getTodaysMoodEntry()?.let { liveData.postValue(State.OpenSummary(it)) }
                    ?: liveData.postValue(State.Error())
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (e: Throwable) {
                liveData.postValue(State.Error())
                logger.error("Error on opening mood summary", e)
            }
        }
    }


    private fun removeStateObserver() {
        // Removes only the liveData registration; the caller replaces the stored reference right
        // after.
        observer?.let { liveData.removeObserver(it) }
    }

    /**
     * Reruns the same load as registering an observer, emitting Loading again before the result.
     */
    fun refresh() {
        listenMoodSource()
    }

    sealed class State {
        object Unknown: State()
        object Loading: State()
        data class Success(val mood: Mood): State()
        data class OpenEntryFlow(val mood: Mood): State()
        data class OpenSummary(val moodEntry: MoodEntry): State()
        // code 1: general failure, code 2: no internet connection
        data class Error(val code: Int = 1): State()

    }
}
