/*
 * Loads one tool by id as soon as the view model is built and exposes its fields as state flows,
 * each holding a placeholder until the tool arrives. Starting an exercise and toggling the
 * favourite run through launchSilent on the main dispatcher with a fresh Job. Both log failures
 * instead of rethrowing. A successful start sends a one-shot OpenExercise action for the UI. One
 * loading flag is written by init, startExercise and setToFavourites, so overlapping calls can
 * clear it while another is still running.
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
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class ToolIntroViewModel(private val toolId: String) : ViewModel() {

    private val toolUseCase: ToolUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    /**
     * No capacity is given, so this is a rendezvous channel: each send waits until the eager
     * shareIn collector below takes the value.
     */
    private val _actions = Channel<Action>()

    sealed class Action {
        class OpenExercise(val exerciseId: String) : Action()

        object DoNothing : Action()
    }

    /**
     * Eagerly starts draining the rendezvous channel at once, so send() never waits for a UI
     * collector. Being shared without replay, a new collector receives only actions sent after
     * it subscribed.
     */
    val actions: CFlow<Action> = _actions
        .receiveAsFlow()
        .shareIn(viewModelScope, SharingStarted.Eagerly)
        .cFlow()

    private val _isLoading = MutableStateFlow(false)

    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    private val _tool = MutableStateFlow<Tool?>(null)

    /**
     * SharingStarted.Lazily starts the mapping at the first subscriber and keeps it running after
     * that. If loading fails, _tool stays null and the title keeps its placeholder.
     */
    val title = _tool.map { it?.title ?: "initial title" }
        .stateIn(viewModelScope, SharingStarted.Lazily, "initial title")
        .cStateFlow()
    val text = _tool.map { it?.introductionText ?: "initial text" }
        .stateIn(viewModelScope, SharingStarted.Lazily, "initial text")
        .cStateFlow()
    val time = _tool.map {
        it?.timeTag ?: "unknown"
    }.stateIn(viewModelScope, SharingStarted.Lazily, "unknown")
        .cStateFlow()
    val type = _tool.map {
        it?.typeTag ?: Tool.ToolType.Written
    }.stateIn(viewModelScope, SharingStarted.Lazily, Tool.ToolType.Written)
        .cStateFlow()
    val isFavourite = _tool.map {
        it?.isFavourite ?: false
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)
        .cStateFlow()

    /**
     * Bundles the same fields as the single flows above into one value, falling back to the blank
     * instance while no tool is loaded.
     */
    val toolIntro = _tool.map {
        it?.let { meditation ->
            ToolIntro(
                meditation.timeTag,
                meditation.typeTag,
                meditation.isFavourite,
                meditation.title,
                meditation.introductionText
            )
        } ?: ToolIntro.createBlank()
    }.stateIn(viewModelScope, SharingStarted.Lazily, ToolIntro.createBlank())
        .cStateFlow()

    /**
     * Loading is raised before the collection starts. Each emission replaces _tool and clears the
     * flag. On an error, catch clears the flag too, so the spinner does not stay up.
     */
    init {
        _isLoading.value = true
        viewModelScope.launch {
            toolUseCase.getTool(toolId)
                .catch { e -> logger.error("ToolDetailsViewModel Error on getting tool", e); _isLoading.value = false }
                .collect {
                    _tool.value = it
                    _isLoading.value = false
                }
        }
    }

    fun startExercise() {
        launchSilent(Dispatchers.Main, job = Job()) {
            _isLoading.value = true
            try {
                // If the tool has not loaded yet, this throw lands in the catch below. That catch
                // only logs and clears loading, so no action is sent.
                val tool = _tool.value ?: throw Exception("Did not find a Tool")
                toolUseCase.startToolExercise(toolId)
                // Uses the loaded tool's id, not the constructor's toolId. The call suspends until
                // the actions collector receives it.
                _actions.send(Action.OpenExercise(tool.id))
                _isLoading.value = false
                // Runs only after startToolExercise and the send both succeed. If either throws,
                // no event is logged.
                eventTracker.logEvent(if (tool.isAudio) Event.ToolAudioStared(tool.id) else Event.ToolWrittenStared(tool.id))
            } catch (error: Throwable) {
                logger.error("Error on starting tool exercise", error)
                _isLoading.value = false
            }
        }
    }

    /**
     * toggles the favourite state of the current tool
     *
     */
    fun onFavouritesClicked() {
        launchSilent(Dispatchers.Main, job = Job()) {
            val tool = _tool.value
            if (tool != null) {
                // Passes the opposite of the current flag. _tool is not changed here, so
                // isFavourite changes only when getTool emits a new tool.
                setToFavourites(!tool.isFavourite)
            }
        }
    }

    private suspend fun setToFavourites(isFavourite: Boolean) {
        _isLoading.value = true

        try {
            toolUseCase.setToFavourites(isFavourite)
        } catch (e: NoInternetConnectionError) {
            // a missing connection is ignored here
        } catch (e: Throwable) {
            logger.error("Error on setting to/from favourites", e)
        } finally {
            // Runs on success, on a swallowed connection error and on a logged failure alike.
            _isLoading.value = false
        }
    }
}
