/*
 * Drives a tool exercise screen by publishing a sealed State through one MutableLiveData.
 * addStateObserver resets the state, attaches the callback and starts collecting the current user
 * together with the tool for toolId. sendFeedback, addToFavourites and removeFromFavourites each
 * launch their own job and post Loading, then an outcome state. onCleared detaches the callback
 * and cancels the tool collection.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ToolUseCase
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.instance

class ToolExerciseViewModel(private val toolId: String) : ViewModel() {
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(val user: User?, val tool: Tool) : State()
        data class Feedback(val tool: Tool) : State()
        object Completed : State()
        data class Error(val code: Int = 1) : State()
    }
    private val toolUseCase: ToolUseCase by GlobalInjector.container.di.instance()
    private val authUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    /**
     * Kept so a later registration or onCleared can detach the previous callback from liveData.
     */
    private var observer: ((state: State) -> Unit)? = null
    /**
     * Lets a new registration or onCleared cancel the previous collection, so this field tracks
     * one collector at a time.
     */
    private var toolSourceJob: Job? = null

    private val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)

    fun addStateObserver(observer: ((state: State) -> Unit)) {
        // Detaching first means registering twice leaves one callback, not two that both receive
        // every state.
        removeStateObserver()
        // Resetting to Unknown before attaching keeps the new observer from acting on a Success or
        // Completed left from an earlier registration.
        liveData.postValue(State.Unknown)
        liveData.addObserver(observer)
        this.observer = observer
        listenToolSource()
    }

    private fun removeStateObserver() {
        observer?.let {
            liveData.removeObserver(it)
        }
    }

    private fun listenToolSource() {
        toolSourceJob?.cancel()
        val job = Job()
        toolSourceJob = job
        launchSilent(Dispatchers.Main, job = job) {
            try {
                liveData.postValue(State.Loading)
                val userFlow: Flow<User?> = authUseCase.getCurrentUser()
                val toolFlow = toolUseCase.getTool(toolId)

                // combine emits only after both flows have emitted once, then on each emission
                // from either; distinctUntilChanged drops a pair equal to the last one, so an
                // unchanged user and tool post Success once.
                userFlow.combine(toolFlow) { user, tool ->
                    Pair(user, tool)
                }
                    .distinctUntilChanged()
                    .collectLatest { pair ->
                        liveData.postValue(State.Success(pair.first, pair.second))
                    }
            } catch (e: CancellationException) {
                // Rethrown so a cancel from listenToolSource or onCleared ends the coroutine
                // instead of posting Error 25.
                throw e
            } catch (t: Throwable) {
                liveData.postValue(State.Error(25))
                logger.error("Error on getting tool", t)
            }
        }
    }

    /**
     * Only switches the screen to Feedback for the given tool; the use case is not called.
     */
    fun sendFeedback(tool: Tool) {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(
                State.Feedback(
                    tool = tool
                )
            )
        }
    }

    fun sendFeedback(feedback: ToolDetailsViewModel.Feedback) {
        launchSilent(Dispatchers.Main, job = Job()) {
            liveData.postValue(State.Loading)
            try {
                toolUseCase.completeToolExercise(
                    feedbackValue = feedback.value,
                    isCompleted = true,
                    ""
                )
                // Completed is posted before logging, so an exception from logEvent reaches the
                // Throwable branch and Error 38 follows Completed.
                liveData.postValue(State.Completed)
                eventTracker.logEvent(Event.ToolFinished(toolId))
                eventTracker.logEvent(Event.ToolFeedbackDone(toolId, feedback.value))
            } catch (e: NoInternetConnectionError) {
                // A missing connection posts code 2 and is not logged.
                liveData.postValue(State.Error(2))
            } catch (t: Throwable) {
                liveData.postValue(State.Error(38))
                logger.error("Error on updating tool", t)
            }
        }
    }

    fun addToFavourites() {
        launchSilent(Dispatchers.Main, job = Job()) {
            setToFavourites(true)
        }
    }

    fun removeFromFavourites() {
        launchSilent(Dispatchers.Main, job = Job()) {
            setToFavourites(false)
        }
    }

    /**
     * On success no state is posted, so the observer keeps Loading until another state arrives.
     */
    private suspend fun setToFavourites(isFavourite: Boolean) {
        liveData.postValue(State.Loading)
        try {
            toolUseCase.setToFavourites(isFavourite)

        } catch (e: NoInternetConnectionError) {
            liveData.postValue(State.Error(2))
        } catch (t: Throwable) {
            liveData.postValue(State.Error(27))
            logger.error("Error on setting to/from favourites", t)
        }
    }

    override fun onCleared() {
        super.onCleared()
        removeStateObserver()
        // Stops the user and tool collection from posting after the view model is cleared.
        toolSourceJob?.cancel()
    }

}
