/*
 * Drives one program's overview screen. On creation it refreshes the program, loads related
 * content cards into a shelf, then reads the program overview into state the screen observes.
 * Loading and error state live in two flows that are merged into showLoading, and failures set
 * numbered error codes instead of throwing. Each user intent (start training, open a section, give
 * health-data consent, toggle favourite) runs in its own viewModelScope coroutine and hands
 * navigation back to the screen through the actions flow. Starting and opening sections await the
 * deferred overview that fetchData assigns.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.ContentCardsShelf
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.ShelfType
import com.evleno.app.shared.data.model.nextExercise
import com.evleno.app.shared.data.model.getNextModule
import com.evleno.app.shared.data.model.hasStarted
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.ContentOverviewUseCase
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import org.kodein.di.instance
import kotlin.time.Duration.Companion.seconds

class ProgramOverviewViewModel(
    private val programId: String,
) : ViewModel() {

    private val contentUseCase by GlobalInjector.container.di.instance<ContentUseCase>()
    private val contentOverviewUseCase by GlobalInjector.container.di.instance<ContentOverviewUseCase>()
    private val authenticationUseCase by GlobalInjector.container.di.instance<AuthenticationUseCase>()
    private val logger by GlobalInjector.container.di.instance<Logger>()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * Assigned inside fetchData's coroutine. startTraining and openSection await it, so a call
     * made before fetchData runs reads an unassigned property, and their catch blocks only log
     * that.
     */
    private lateinit var programOverviewDeferred: Deferred<ProgramOverview>

    private val _programOverview = MutableStateFlow(ProgramOverview.empty)
    val programOverview: CStateFlow<ProgramOverview> = _programOverview.cStateFlow()

    private val _relatedContent = MutableStateFlow(ContentCardsShelf.createBlank())
    val relatedContent: CStateFlow<ContentCardsShelf> = _relatedContent.cStateFlow()

    /**
     * Starts true so the screen shows loading until the first fetch settles. The error paths in
     * refreshData and refreshProgress leave it true and rely on the non-zero error code to hide
     * loading.
     */
    private val _isLoading = MutableStateFlow(true)

    /**
     * Zero means no error. Each failing path sets its own code: 2 for no connection, 30 in
     * fetchData, 32 for refresh failures, 33 for start or open failures, 43 for the favourite
     * toggle and 1 for consent saving.
     */
    private val _errorCode = MutableStateFlow(0)

    /**
     * Because && binds tighter than ||, loading shows while busy without an error, or whenever the
     * overview is still empty. For example, isLoading=false, errorCode=30 and an empty overview
     * still yield true. Eager sharing keeps the value current before the screen collects.
     */
    val showLoading: CStateFlow<Boolean> = combine(_isLoading, _errorCode, _programOverview) { isLoading, errorCode, programOverview ->
        isLoading && errorCode == 0 || programOverview == ProgramOverview.empty
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow()

    val errorCode: CStateFlow<Int> = _errorCode.cStateFlow()

    /**
     * There is no replay, so an action emitted while nothing collects is not kept for later
     * collectors.
     */
    private val _actions = MutableSharedFlow<Action>()
    val actions: CFlow<Action> = _actions.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(replayExpiration = 1.seconds),
    ).cFlow()

    sealed class Action {
        data class OpenContent(
            val programId: String,
            val moduleId: String,
            val exerciseId: String,
        ) : Action()

        object ShowDataConsent : Action()
    }

    /**
     * Starts the load chain refreshData then fetchData once per instance.
     */
    init {
        refreshData()
    }

    /**
     * Runs in its own coroutine, so callers return before the overview arrives and its failures
     * never reach their catch blocks. On failure the previous overview stays in place.
     */
    private fun fetchData() {
        viewModelScope.launch {
            try {
                programOverviewDeferred = async { contentUseCase.getSingleProgramOverview(programId) }
                val programOverview = programOverviewDeferred.await()
                _programOverview.value = programOverview
                _isLoading.value = false
            } catch (e: Exception) {
                logger.error("Error on fetchData", e)
                _errorCode.value = 30
                _isLoading.value = false
            }
        }
    }

    /**
     * Clears the error before refreshing progress. The follow-up fetchData clears isLoading on its
     * own success or failure, while a failure here leaves isLoading true and only sets the code.
     */
    fun refreshProgress() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                _errorCode.value = 0
                contentUseCase.refreshProgramProgress(programId)
                fetchData()
            } catch (_: NoInternetConnectionException) {
                _errorCode.value = 2
            } catch (ex: SerializationException) {
                _errorCode.value = 32
                logger.error("Deserialization error on refresh program progress $programId", ex)
            } catch (e: Throwable) {
                _errorCode.value = 32
                logger.error("Error on refreshing programs progress in program overview", e)
            }
        }
    }

    /**
     * Related cards are stored before fetchData, so the shelf appears even if the overview fetch
     * later fails. An empty item list yields a shelf whose third argument is false.
     */
    private fun refreshData() {
        viewModelScope.launch {
            try {
                _isLoading.value = true
                contentUseCase.refreshProgram(programId)

                val items = contentOverviewUseCase.getRelatedContentCardsForProgram(programId)
                _relatedContent.value = ContentCardsShelf(
                    ShelfType.Related,
                    items,
                    items.isNotEmpty(),
                )

                fetchData()
            } catch (_: NoInternetConnectionException) {
                _errorCode.value = 2
            } catch (ex: SerializationException) {
                _errorCode.value = 32
                logger.error("Deserialization error on refresh program $programId", ex)
            } catch (e: Throwable) {
                _errorCode.value = 32
                logger.error("Error on refreshing programs in program overview", e)
            }
        }
    }

    /**
     * Logs the opening event without touching screen state.
     */
    fun onOpened() {
        viewModelScope.launch {
            eventTracker.logEvent(Event.TrainingOpened(programId))
        }
    }

    fun startTraining() {
        viewModelScope.launch {
            try {
                val programOverview = programOverviewDeferred.await()

                // An empty overview means fetchData produced nothing usable, so no action is sent.
                if (programOverview == ProgramOverview.empty) return@launch

                try {
                    val user = authenticationUseCase.getSingleCurrentUser()
                    // A missing user or a null or empty consent value diverts to the consent
                    // prompt. saveHealthConsentAndStartTraining calls this method again once
                    // consent is saved.
                    if (user == null || user.healthDataConsentOn.isNullOrEmpty()) {
                        _actions.emit(Action.ShowDataConsent)
                        return@launch
                    }
                    _isLoading.value = true
                    val nextModule = programOverview.getNextModule()
                    val nextExercise = nextModule?.nextExercise
                    // With no next module or exercise nothing is opened, so loading is switched
                    // back off. The start or continue event is logged in either case.
                    if (nextModule != null && nextExercise != null) {
                        _actions.emit(
                            Action.OpenContent(
                                programId = programOverview.id,
                                moduleId = nextModule.id,
                                exerciseId = nextExercise.id,
                            ),
                        )
                    } else {
                        _isLoading.value = false
                    }

                    // hasStarted decides which analytics event fires.
                    if (programOverview.hasStarted()) {
                        eventTracker.logEvent(Event.ProgramContinued(programId))
                    } else {
                        eventTracker.logEvent(Event.ProgramStarted(programId))
                    }
                } catch (_: NoInternetConnectionException) {
                    _errorCode.value = 2
                } catch (e: Throwable) {
                    _errorCode.value = 33
                    logger.error("Error on starting training with program id: $programId", e)
                }
            } catch (e: Throwable) {
                logger.error("Error on programOverviewDeferred async: $programId", e)
            }
        }
    }

    fun saveHealthConsentAndStartTraining(healthDataConsentOn: String) {
        viewModelScope.launch {
            // An empty consent string does nothing.
            if (healthDataConsentOn.length > 0) {
                try {
                    _isLoading.value = true
                    authenticationUseCase.saveDataHealthConsent(healthDataConsentOn)
                    authenticationUseCase.refreshCurrentUser()
                    // startTraining launches its own coroutine, so errors inside it are reported
                    // there and not by this catch with code 1.
                    startTraining()
                } catch (e: Throwable) {
                    _errorCode.value = 1
                }
            }
        }
    }

    fun openSection(
        moduleId: String,
        exerciseId: String,
    ) = viewModelScope.launch {
        val programOverview = try {
            programOverviewDeferred.await()
        } catch (e: Throwable) {
            logger.error("Error on programOverviewDeferred async: $programId", e)
            return@launch
        }

        if (programOverview == ProgramOverview.empty) return@launch
        // Sections open only for programs already started; otherwise the call ends without
        // feedback.
        if (!programOverview.hasStarted()) return@launch

        // Loading is set before emitting, and this method does not clear it again.
        _isLoading.value = true
        try {
            _actions.emit(
                Action.OpenContent(
                    programId = programOverview.id,
                    moduleId = moduleId,
                    exerciseId = exerciseId,
                ),
            )
        } catch (_: NoInternetConnectionException) {
            _errorCode.value = 2
        } catch (e: Throwable) {
            _errorCode.value = 33
            logger.error("Error on starting training with program id: $programId", e)
        }
    }

    fun setProgramToFavourite() {
        viewModelScope.launch {
            val overview = _programOverview.value
            _isLoading.value = true
            try {
                // The current flag is sent, then the local copy is flipped. For example,
                // isFavourite=false is sent as false and the state becomes true. The flip is
                // applied to the snapshot read before the call.
                contentUseCase.setToFavourites(
                    overview.id,
                    overview.isFavourite,
                )
                _programOverview.value = overview.copy(
                    isFavourite = !overview.isFavourite,
                )
                _isLoading.value = false
            } catch (_: Throwable) {
                _errorCode.value = 43
                _isLoading.value = false
            }
        }
    }

    /**
     * Only logs analytics. The source path embeds the program id, giving for example
     * /program/abc/program-overview.
     */
    fun onCardClicked(contentId: String, contentType: CardTypeShared) {
        viewModelScope.launch {
            eventTracker.logEvent(
                Event.UserClickedOnContentCard(
                    contentId,
                    contentType.getTrackingString(),
                    null,
                    "/program/$programId/program-overview",
                ),
            )
        }
    }
}
