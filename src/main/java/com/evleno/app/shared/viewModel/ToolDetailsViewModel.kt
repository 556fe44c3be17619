/*
 * Loads one tool by its id and turns it into three observable streams: intro state, details state
 * and navigation actions. The init block collects the tool flow and caches the latest Tool in a
 * field. It sends each value to all three flows, choosing the details and action variants by the
 * tool's type tag. The user actions (start, favourite toggle, feedback or summary) read that
 * cached Tool, so they report an error or do nothing until the first value has arrived. UI code
 * subscribes through the add...Observer methods, which wrap each flow as LiveData.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ToolUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionError
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import org.kodein.di.instance

class ToolDetailsViewModel(
    private val toolId: String,
) : ViewModel() {

    private val toolUseCase: ToolUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    private val introStateFlow = MutableStateFlow<State>(State.Loading)
    private val detailsStateFlow = MutableStateFlow<State>(State.Loading)
    private val actionStateFlow = MutableStateFlow<Action>(Action.DoNothing)

    /**
     * Holds the last tool received from the getTool flow. It stays null until the first emission,
     * and also when loading fails; the methods below treat null as a missing tool.
     */
    private var tool: Tool? = null

    init {
        launchSilent(Dispatchers.Main, job = Job()) {
            detailsStateFlow.emit(State.Loading)
            toolUseCase.getTool(toolId)
                .catch {
                    introStateFlow.emit(State.Error(25))
                    detailsStateFlow.emit(State.Error(25))
                    logger.error("ToolDetailsViewModel Error on getting tool", it)
                }.collect {
                    tool = it
                    introStateFlow.emit(it.getIntroModel())
                    actionStateFlow.emit(
                        when (it.typeTag) {
                            Tool.ToolType.Written -> Action.OpenWrittenExercise
                            Tool.ToolType.Audio -> Action.OpenAudioExercise
                        }
                    )
                    detailsStateFlow.emit(
                        when (it.typeTag) {
                            Tool.ToolType.Written -> State.Details.WrittenTool(it)
                            Tool.ToolType.Audio -> State.Details.AudioTool(it)
                        }
                    )
                }
        }
    }

    /**
     * Each call wraps the flow in a new LiveData seeded with Loading and adds the observer to it.
     */
    fun addIntroStateObserver(observer: (State) -> Unit) =
        introStateFlow.asLiveData(viewModelScope, State.Loading).addObserver(observer)

    private fun Tool.getIntroModel() = State.Intro(
        time = timeTag,
        type = typeTag,
        isFavourite = isFavourite,
        title = title,
        text = introductionText
    )

    fun addDetailsStateObserver(observer: (State) -> Unit) =
        detailsStateFlow.asLiveData(viewModelScope, State.Loading).addObserver(observer)

    fun addActionObserver(observer: (Action) -> Unit) =
        actionStateFlow.asLiveData(viewModelScope, Action.DoNothing).addObserver(observer)

    /**
     * Intro goes to Loading first. If no tool is cached or startToolExercise throws, intro ends at
     * error code 28 and no analytics event is logged, because logging comes after the state
     * change.
     */
    fun startExercise() {
        launchSilent(Dispatchers.Main, job = Job()) {
            introStateFlow.emit(State.Loading)
            try {
                // Copies the field into a non-null local, so the later steps all use one Tool.
                val tool = tool ?: throw Exception("Did not find a Tool")
                toolUseCase.startToolExercise(toolId)
                introStateFlow.emit(State.StartExercise(tool))
                eventTracker.logEvent(
                    if (tool.isAudio) Event.ToolAudioStared(tool.id)
                    else Event.ToolWrittenStared(tool.id)
                )
            } catch (t: Throwable) {
                introStateFlow.emit(State.Error(28))
                logger.error("Error on starting tool exercise", t)
            }
        }
    }

    fun onFavouritesClicked() {
        launchSilent(Dispatchers.Main, job = Job()) {
            // With no tool loaded the click is ignored; otherwise the stored flag is inverted, so
            // true sends false.
            tool?.let {
                setToFavourites(!it.isFavourite)
            }
        }
    }

    /**
     * Both flows show Loading during the call. On success nothing is emitted here, so they leave
     * Loading only when another emission arrives, such as a new value collected in init.
     */
    private suspend fun setToFavourites(isFavourite: Boolean) {
        introStateFlow.emit(State.Loading)
        detailsStateFlow.emit(State.Loading)
        try {
            toolUseCase.setToFavourites(isFavourite)
        } catch (e: NoInternetConnectionError) {
            introStateFlow.emit(State.Error(2))
            detailsStateFlow.emit(State.Error(2))
        } catch (t: Throwable) {
            introStateFlow.emit(State.Error(2))
            detailsStateFlow.emit(State.Error(27))
            logger.error("Error on setting to/from favourites", t)
        }
    }

    fun toolOpened(toolId: String) {
        eventTracker.logEvent(Event.ToolOpened(toolId))
    }

    /**
     * Works in two steps. If details show a Details state and the tool has a summary page, the
     * summary opens and details switch to Summary. A second call then fails the Details check and
     * opens feedback. Without a summary page, feedback opens on the first call.
     */
    fun openFeedbackOrSummary() {
        viewModelScope.launch {
            try {
                val tool = tool ?: throw Exception()

                if (detailsStateFlow.value is State.Details && tool.hasSummaryPage()) {
                    actionStateFlow.emit(Action.OpenSummary)
                    detailsStateFlow.emit(State.Summary(tool.summaryTitle, tool.summarySubtitle, tool.summaryText))
                } else {
                    eventTracker.logEvent(com.evleno.app.shared.utils.logging.amplify.Event.ToolFinished(toolId))
                    actionStateFlow.emit(Action.OpenFeedback(tool))
                }
            } catch (t: Throwable) {
                // Any failure here, including a missing tool, sets details to code 29 and is not
                // logged.
                detailsStateFlow.emit(State.Error(29))
            }
        }
    }

    /**
     * Four ratings with keys 1 to 4 in the order declared, each paired with a fixed string value.
     */
    sealed class Feedback(val key: Int, val value: String) {
        object NotGood : Feedback(1, "not_good")
        object SoSo : Feedback(2, "so_so")
        object PrettyGood : Feedback(3, "pretty_good")
        object VeryHelpful : Feedback(4, "very_helpful")
    }

    sealed class State {
        object Unknown : State()
        object Loading : State()

        data class Intro(
            val time: String,
            val type: Tool.ToolType,
            val isFavourite: Boolean,
            val title: String,
            val text: String
        ) : State()

        sealed class Details(open val tool: Tool) : State() {
            data class WrittenTool(override val tool: Tool) : Details(tool)
            data class AudioTool(override val tool: Tool) : Details(tool)
        }

        data class StartExercise(
            val tool: Tool
        ) : State()

        data class Summary(
            val title: String,
            val subtitle: String,
            val text: String,
        ) : State()

        /**
         * The code defaults to 1, but this view model always passes an explicit code.
         */
        data class Error(val code: Int = 1) : State()
    }

    sealed class Action {
        object OpenWrittenExercise : Action()
        object OpenAudioExercise : Action()
        object OpenSummary : Action()
        object CompleteExercise : Action()
        data class OpenFeedback(val tool: Tool) : Action()
        /**
         * The initial action, so observers see no navigation before a tool loads.
         */
        object DoNothing : Action()
    }
}
