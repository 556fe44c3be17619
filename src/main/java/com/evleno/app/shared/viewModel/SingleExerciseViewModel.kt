/*
 * Loads one exercise by id as soon as the view model is created and turns it into screen data for
 * the UI. Loading state, error state and one-shot actions are exposed as flows. Actions pass
 * through a channel that is shared as a state flow, so the latest action stays visible to a late
 * collector until pageWasLoaded replaces it with NoAction. Completing or skipping works only after
 * a successful load, because the stored exercise supplies the id, title and type that are attached
 * to the input before it goes to the base navigation.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.contentnavigator.ExerciseCompleted
import com.evleno.app.shared.contentnavigator.NavigationEvent
import com.evleno.app.shared.contentnavigator.NavigationStep
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.contentnavigator.StepsNavigationBaseViewModel
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.ToolInstructions
import com.evleno.app.shared.data.model.exercises.SingleChoice
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.ExerciseInfo
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import com.evleno.app.shared.viewModel.data.content.exercise.ExerciseUiData
import com.evleno.app.shared.viewModel.data.content.exercise.UISingleInput
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import org.kodein.di.instance

open class SingleExerciseViewModel(
    private val exerciseId: String,
) : StepsNavigationBaseViewModel() {
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()

    private val _isLoading = MutableStateFlow(false)
    val showLoading = _isLoading.cStateFlow()

    /**
     * 0 means the exercise loaded and 1 means loading failed; this class sets no other values.
     */
    private val _errorCode = MutableStateFlow(0)
    val errorCode = _errorCode.cStateFlow()

    private val _actions = Channel<Action>()
    /**
     * Eagerly starts collecting the channel at once, so sends from init do not wait for a UI
     * collector. A StateFlow skips a value equal to its current one, so sending the same action
     * twice, such as Exit, emits only once unless NoAction was sent in between.
     */
    val actions: CFlow<Action> = _actions.receiveAsFlow().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        Action.NoAction
    ).cFlow()

    /**
     * Stays null until the load succeeds and remains null after a failure, which makes nextStep do
     * nothing.
     */
    private var exercise : ExerciseDAL? = null

    interface Action {
        data class OpenPage(val uiData: ExerciseUiData?): Action
        object Exit: Action
        data class SetFavouriteMeditation(val isFavourite: Boolean?): Action
        object NoAction: Action
        data class SetPlaybackSPeed(val speed: PlaybackSpeed): Action
    }

    /**
     * Each value is the exact float that setPlaybackSpeed compares against to choose the next
     * speed.
     */
    enum class PlaybackSpeed(val value: Float){
        REGULAR( 1.0f),
        QUARTER( 1.25f),
        HALF( 1.5f),
        THREE_QUARTERS( 1.75f),
        DOUBLE( 2.0f),
    }

    init {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Any exception here skips the rest of the block, so neither exercise nor an
                // OpenPage action is set.
                val exercise = contentUseCase.getSingleExercise(exerciseId, topHierarchyNavigationType)
                _errorCode.value = 0
                this@SingleExerciseViewModel.exercise = exercise
                // This is null for exercise types that have no screen here, and OpenPage is still
                // sent carrying that null.
                val uiData = getUiDataFromExercise(exercise)
                // Loading is cleared before the send, because send suspends until the shared flow
                // takes the value.
                _isLoading.value = false
                _actions.send(Action.OpenPage(uiData))
            } catch (e: Exception){
                _errorCode.value = 1
                _isLoading.value = false
                logger.error("SingleExerciseViewModel Error on getting tool", e)
            }
        }
    }

    override val navigationType: NavigationType
        get() = NavigationType.Exercise

    override val contentId: String
        get() = exerciseId

    private fun getUiDataFromExercise(exercise: ExerciseDAL): ExerciseUiData? {
        // Maps each exercise type to a UI model: audio-like types share the audio UI, and plain
        // text types share SimpleText.
        return when (ExerciseInfo.from(exercise).type) {
            ExerciseType.Audio, ExerciseType.Meditation, ExerciseType.Theory -> {
                ExerciseUiData.AudioUI(ToolInstructions.fromTool(exercise))
            }

            ExerciseType.Partner, ExerciseType.Reflection, ExerciseType.Summary -> {
                ExerciseUiData.SimpleText(
                    title = exercise.title,
                    subtitle = exercise.subtitle,
                    exerciseType = ExerciseType.fromValue(exercise.type),
                    recommendations = exercise.recommendation,
                    text = exercise.textOrTranscript
                )
            }

            ExerciseType.Choice -> ExerciseUiData.SingleChoice(SingleChoice.fromExerciseDAL(exercise))

            ExerciseType.ModuleIntroduction -> {
                ExerciseUiData.ModuleIntroduction.fromExerciseDal(exercise)
            }

            ExerciseType.ModuleSummary -> {
                ExerciseUiData.Summary.fromExerciseDal(exercise)
            }

            ExerciseType.TextInput -> ExerciseUiData.TextInput(UISingleInput.fromExerciseDAL(exercise))

            // These types have no single-exercise screen, so the call logs an error and returns
            // null instead of throwing.
            ExerciseType.Empty,
            ExerciseType.MultiStep,
            ExerciseType.MultipleChoice,
            ExerciseType.MultipleRating,
            ExerciseType.MultipleText -> {
                logger.error("SingleExerciseViewModel",
                    Exception("Tried to open content with id $contentId of type ${exercise.type}, but was not handled"))
                null
            }
        }
    }


    // A single exercise has no further steps to navigate to.
    override suspend fun navigate(step: NavigationStep) {}

    fun skipStep() {
        nextStep(ExerciseInput.createDefault())
    }

    fun nextStep(exerciseInput: ExerciseInput) {
        viewModelScope.launch {
            // Without a loaded exercise this does nothing, and the loading flag stays unchanged.
            exercise?.let {
                // Loading stays true after the hand-off; handleNavigationError is the only place
                // in this class that clears it again.
                _isLoading.value = true
            super.nextStep(
                ExerciseCompleted(
                    exerciseInput.setMandatoryData(
                        id = it.id,
                        title = it.title
                    ).setType(it.type)
                )
            )
            }

        }
    }

    /**
     * The no-argument override takes the same path as skipStep, completing with the default input.
     */
    override fun nextStep() {
        nextStep(ExerciseInput.createDefault())
    }

    /**
     * Returns the launched Job, so a caller can wait for or cancel the event logging.
     */
    fun onNoteClosed() = viewModelScope.launch {
        eventTracker.logEvent(
            Event.NoteClosed
        )
    }

    /**
     * Replaces the current action with NoAction so that a screen which collects again does not
     * reopen the page.
     */
    fun pageWasLoaded() {
        viewModelScope.launch {
            _actions.send(Action.NoAction)
        }
    }

    fun userClickedExit() {
        viewModelScope.launch {
            _actions.send(Action.Exit)
        }
    }

    fun setPlaybackSpeed(currentSpeed: Float) {
        // Each press moves one step up the enum, for example 1.5f gives THREE_QUARTERS (1.75f).
        // 2.0f, or any value that does not match exactly, wraps back to REGULAR.
        val speed = when(currentSpeed){
            PlaybackSpeed.REGULAR.value -> PlaybackSpeed.QUARTER
            PlaybackSpeed.QUARTER.value -> PlaybackSpeed.HALF
            PlaybackSpeed.HALF.value -> PlaybackSpeed.THREE_QUARTERS
            PlaybackSpeed.THREE_QUARTERS.value -> PlaybackSpeed.DOUBLE
            else -> PlaybackSpeed.REGULAR
        }
        viewModelScope.launch {
            _actions.send(Action.SetPlaybackSPeed(speed))
        }
    }

    // Navigation errors are ignored on this screen.
    override fun handleNavigationError(navigationError: NavigationEvent.NavigationError) {
        // Clears the loading flag that nextStep set, so the screen does not stay in a loading
        // state after a failed navigation.
        _isLoading.value = false
    }
}
