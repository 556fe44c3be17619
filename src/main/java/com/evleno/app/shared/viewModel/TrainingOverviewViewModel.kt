/*
 * Drives the training overview screen for one program by merging the program's overview flow with
 * the current user's flow and posting the result as states on `liveData`. `addStateObserver` is
 * the entry point: it registers the screen's observer, starts collecting the merged flow and
 * triggers a refresh of the program. `startTraining` and `openSection` read the last overview and
 * user saved by the collector and answer with navigation or consent states. For a program that has
 * not started, `startTraining` sets `startingTraining`, and the collector then opens the first
 * module on its next emission. The remaining public methods only log tracking events.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.TrainingOverview
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.model.getNextExercise
import com.evleno.app.shared.data.model.nextModule
import com.evleno.app.shared.data.model.hasStarted
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.TrainingsUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.postValue
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.SerializationException

import org.kodein.di.instance

/**
 * `programId` is fixed per instance and goes into every use-case call and tracking event.
 */
class TrainingOverviewViewModel(private val programId: String) : ViewModel() {
    /**
     * Holds the observer last passed to `addStateObserver`, so that a later call or `onCleared`
     * can remove it from `liveData`.
     */
    private var observer: ((State) -> Unit)? = null
    private val trainingsUseCase: TrainingsUseCase by GlobalInjector.container.di.instance()
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    val liveData: MutableLiveData<State> = MutableLiveData(State.Unknown)
    /**
     * Set by `startTraining` for a program that has not started. The flow collector reads it and
     * clears it on its next emission, so one start leads to a single `OpenContent`.
     */
    var startingTraining = false

    /**
     * `trainingOverview` and `user` keep the latest pair from the collector. `startTraining` and
     * `openSection` do nothing while `trainingOverview` is still null.
     */
    var trainingOverview: TrainingOverview? = null
    var user: User? = null

    fun addStateObserver(observer: (State) -> Unit) {
        // Only one observer stays registered: the previous one is detached before the new one is
        // added.
        removeStateObserver()
        liveData.addObserver(observer)
        this.observer = observer

        listenTrainingsSource()

        refresh()
    }

    private fun removeStateObserver() {
        observer?.also { liveData.removeObserver(it) }
    }

    /**
     * Each call starts its own coroutine with a fresh `Job`, so it is not tied to any other launch
     * here.
     */
    private fun listenTrainingsSource() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                // `combine` emits a pair whenever either flow emits, once both have emitted at
                // least once. `distinctUntilChanged` drops a pair equal to the previous one.
                // `collectLatest` cancels an unfinished block when a newer pair arrives.
                trainingsUseCase
                    .getTrainingOverview(programId)
                    .combine(authenticationUseCase.getCurrentUser()) { overview, user -> overview to user }
                    .distinctUntilChanged()
                    .collectLatest {
                        trainingOverview = it.first
                        user = it.second

                        // `Success` is posted before any `OpenContent`, so the navigation state is
                        // the later value.
                        liveData.postValue(State.Success(it.first, it.second))

                        if (startingTraining) {
                            startingTraining = false
                            // `first()` throws if `modules` or that module's `exercises` is empty.
                            // The catch below then posts `Error(30)`, and the collection ends.
                            val content = it.first.modules.first()
                            liveData.postValue(
                                State.OpenContent(
                                    it.first,
                                    content.id,
                                    content.exercises.first().id
                                )
                            )
                        }
                    }
            } catch (t: Throwable) {
                // Any throw ends the collection, and nothing here restarts it.
                liveData.postValue(State.Error(30))
                logger.error("Error on listening training source", t)
            }
        }
    }

    private fun refresh() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // `Loading` is posted first. A successful refresh posts nothing itself.
            liveData.postValue(State.Loading)

            try {
                trainingsUseCase.refreshProgramWithProgress(programId)
            } catch (e: NoInternetConnectionError) {
                // A missing connection maps to `Error(2)`, the same code `startTraining` and
                // `openSection` use.
                liveData.postValue(State.Error(2))
            } catch (e: SerializationException) {
                // A serialization failure is only logged, and no further state is posted.
                print(e)
                logger.debug("Error on deserializing training $programId")
            } catch (t: Throwable) {
                liveData.postValue(State.Error(32))
                logger.error("Error on refreshing trainings in training overview", t)
            }
        }
    }

    fun onOpened() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.TrainingOpened(programId))
        }
    }

    fun onNotebookClicked() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.NotebookClicked(programId))
        }
    }

    fun onContinued(moduleId: String, contentId: String?, exerciseId: String?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.TrainingContinued(programId, moduleId, exerciseId))
        }
    }

    fun startTraining() {
        // Passes an empty consent string, so the start only proceeds if the user already has a
        // stored consent.
        startTraining("")
    }

    fun startTraining(healthDataConsentOn: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            // Returns quietly until the collector has stored an overview.
            val programOverview = trainingOverview ?: return@launchSilent

            try {
                // For a started program, it continues at the next module's next exercise. If
                // either of those is null, nothing is posted.
                when (programOverview.hasStarted()) {
                    true -> {
                        // Continue training
                        programOverview.nextModule?.let { module ->
                            module.getNextExercise()?.let { exercise ->
                                eventTracker.logEvent(
                                    Event.TrainingContinued(
                                        programId,
                                        module.id,
                                        exercise.id
                                    )
                                )
                                liveData.postValue(State.OpenContent(programOverview, module.id, exercise.id))
                            }
                        }
                    }
                    false -> {
                        // The flag is set before the consent check, so it stays true while
                        // `ShowDataConsent` is shown.
                        startingTraining = true
                        // Consent counts when the user's stored value or the argument is
                        // non-empty. For example, a null user with an argument of "" posts
                        // `ShowDataConsent`.
                        val consentExists = user?.healthDataConsentOn?.isNotEmpty() ?: false
                        when (consentExists || healthDataConsentOn.isNotEmpty()) {
                            false -> liveData.postValue(State.ShowDataConsent)
                            true -> {
                                liveData.postValue(State.Loading)
                                // No `OpenContent` is posted here. It comes from the collector
                                // once the flow emits while `startingTraining` is true.
                                trainingsUseCase.startTraining(programId, healthDataConsentOn)
                                eventTracker.logEvent(Event.TrainingStarted(programId))
                                if (healthDataConsentOn.isNotEmpty())
                                    // The user is refreshed only when a new consent was passed, so
                                    // the combined flow can pick up the stored consent.
                                    authenticationUseCase.refreshCurrentUser()
                            }
                        }
                    }
                }
            } catch (e: NoInternetConnectionError) {
                liveData.postValue(State.Error(2))
            } catch (t: Throwable) {
                liveData.postValue(State.Error(33))
                logger.error("Error on starting training with program id: $programId", t)
            }
        }
    }

    fun openSection(moduleId: String, contentId: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            val programOverview = trainingOverview ?: return@launchSilent

            // Only acts on started programs. Otherwise it posts nothing.
            if (programOverview.hasStarted()) {
                liveData.postValue(State.Loading)
                try {
                    // `moduleId` and `contentId` are posted as given, without checking them
                    // against the overview.
                    liveData.postValue(State.OpenContent(programOverview, moduleId, contentId))
                } catch (e: NoInternetConnectionError) {
                    liveData.postValue(State.Error(2))
                } catch (t: Throwable) {
                    liveData.postValue(State.Error(33))
                    logger.error("Error on starting training with program id: $programId", t)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Detaches the screen's observer when the view model is cleared.
        removeStateObserver()
    }

    /**
     * The states the screen observes. `Unknown` is the initial value of `liveData`.
     */
    sealed class State {
        object Unknown : State()
        object Loading : State()
        data class Success(
            val trainingOverview: TrainingOverview,
            val user: User?
        ) : State()

        object ShowDataConsent : State()
        data class OpenContent(
            val trainingOverview: TrainingOverview,
            val moduleId: String,
            val contentId: String
        ) : State()

        /**
         * `code` defaults to 1. Calls in this class pass 2, 30, 32 or 33, depending on the failing
         * path.
         */
        data class Error(val code: Int = 1) : State()
    }
}
