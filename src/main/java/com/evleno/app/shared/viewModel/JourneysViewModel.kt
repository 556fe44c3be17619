/*
 * Exposes journey screen state to the UI as state flows, and one-shot navigation actions through a
 * channel. Construction starts collecting trainings from the use case. An empty list starts a
 * refresh and keeps the loading flag on. A non-empty list is mapped into training cards. Click
 * handlers log an event where needed and then send an Action for the UI to handle.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class JourneysViewModel : ViewModel() {


    // region Dependency Injection
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    // endregion

    // region State Management
    private val _isLoading = MutableStateFlow(value = false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * Holds a numeric error code for the UI, or null until a failure sets one.
     */
    private val _error = MutableStateFlow<Int?>(null)
    val error: CStateFlow<Int?> = _error.cStateFlow()

    private val _trainings = MutableStateFlow<List<CardUiModelShared.TrainingCard>>(emptyList())
    val trainings: CStateFlow<List<CardUiModelShared.TrainingCard>> = _trainings.cStateFlow()

    private val _focusTopics = MutableStateFlow<List<String>>(emptyList())
    val focusTopics: CStateFlow<List<String>> = _focusTopics.cStateFlow()

    private val _selectedFocusTopic = MutableStateFlow("")
    val selectedFocusTopic: CStateFlow<String> = _selectedFocusTopic.cStateFlow()
    // endregion

    private val _actions = Channel<Action>()
    /**
     * Each action sent to the channel is delivered once to a collector. A new collector does not
     * get earlier actions again, and equal actions in a row are all delivered.
     */
    val actions: CFlow<Action> = _actions.receiveAsFlow().cFlow()

    init {
        // Collection starts as soon as the view model is built, so the first trainings load
        // without any call from the UI.
        listenTrainingsSource()
    }

    private fun listenTrainingsSource() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                _isLoading.value = true

                // Equal lists in a row are dropped, and a new list must be quiet for 500 ms before
                // it is passed on. Because of collectLatest, a newer list cancels a block that is
                // still running.
                trainingsUseCase.getTrainings()
                    .distinctUntilChanged() //AKA don't send event if data is the same!
                    .debounce(500L)
                    .collectLatest { trainings ->
                        if (trainings.isEmpty()) {
                            // An empty list means no data yet, so loading stays on until the
                            // refresh's finally block clears it.
                            _isLoading.value = true
                            refreshProgramOverviewsAndProgresses()
                        } else {
                            // For example, three trainings become three TrainingCard items in the
                            // same order, replacing the whole previous list.
                            _trainings.value = trainings.map { training -> CardUiModelShared.fromTraining(training) }
                        }
                    }
            } catch (e: Throwable) {
                _isLoading.value = false
                // Any failure while collecting ends the collection, so no further trainings arrive
                // after this point.
                _error.value = 30
                logger.error("Error on listening trainings source", e)
            } finally {
                // This runs when collection completes, fails or is cancelled with viewModelScope.
                _isLoading.value = false
            }
        }
    }

    fun refreshProgramOverviewsAndProgresses() {
        // The refresh gets its own Job instead of running inside the collecting coroutine.
        launchSilent(context = Dispatchers.Main, job = Job()) {
            try {
                trainingsUseCase.refreshProgramOverviewsAndProgresses()
            } catch (e: NoInternetConnectionError) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 32
                logger.error("Error on refreshing refreshProgramOverviewsAndProgresses", e)
            } finally {
                // This clears loading whether the refresh succeeds or fails.
                _isLoading.value = false
            }
        }
    }

    // region Actions
    sealed interface Action {
        /**
         * hasStarted is passed on so the receiver can tell a journey already begun from a new one.
         */
        data class OpenJourney(val journeyId: String, val hasStarted: Boolean) : Action
        object OnFooterButtonClicked : Action
        object NoAction : Action
    }

    fun onJourneyClicked(journeyId: String, hasStarted: Boolean) {
        viewModelScope.launch {
            eventTracker.logEvent(Event.JourneyOpened(journeyId))
            // Channel() has no buffer, so send suspends until a collector takes
            // the action. The event is logged first.
            _actions.send(Action.OpenJourney(journeyId, hasStarted))
        }
    }

    fun onSendFeedbackClicked() {
        viewModelScope.launch {
            // No event is logged here, unlike onJourneyClicked.
            _actions.send(Action.OnFooterButtonClicked)
        }
    }
    // endregion


}
