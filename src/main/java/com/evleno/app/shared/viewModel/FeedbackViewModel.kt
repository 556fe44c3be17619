/*
 * Shared view model for a feedback screen that sends a rating and optional comment for a program,
 * module, tool or meditation card. It reports the outcome through a one-shot action stream and a
 * loading flag. On creation it may ask the screen to open a push-notifications page. sendFeedback
 * picks the use-case call from cardType, emits NoAction first and then FeedbackSent or
 * FeedbackNotSent. Its dependencies are resolved lazily from the global DI container.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.usecase.FeedbackUseCase
import com.evleno.app.shared.usecase.NotificationsUseCase
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.content.CardTypeShared

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn

import org.kodein.di.instance

class FeedbackViewModel(
    private val programId: String? = "",
    private val moduleId: String? = "",
    private val exerciseId: String? = "",
    private val cardType: CardTypeShared
) : ViewModel() {

    private val contentUseCase: ContentUseCase by GlobalInjector.container.di.instance()
    private val feedbackUseCase: FeedbackUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val notificationsUseCase: NotificationsUseCase by GlobalInjector.container.instance()

    /**
     * Created with default capacity, so it is a rendezvous channel: each send suspends until a
     * collector takes the value.
     */
    private val _actions = Channel<Action>()

    /**
     * receiveAsFlow delivers each action once. distinctUntilChanged drops an action equal to the
     * one just before it. shareIn with WhileSubscribed reads the channel only while the screen
     * collects.
     */
    val actions: CFlow<Action> = _actions
        .receiveAsFlow()
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed())
        .cFlow()

    private val _isLoading = MutableStateFlow(false)

    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * Keys ascend from 1 to 4 in the same order getAllFeedbackTypes returns them.
     */
    sealed class Rating(val key: Int, val value: String) {
        object NotGood : Rating(1, "not_good")
        object SoSo : Rating(2, "so_so")
        object PrettyGood : Rating(3, "pretty_good")
        object VeryHelpful : Rating(4, "very_helpful")
    }

    interface Action {
        object FeedbackSent : Action
        object FeedbackNotSent : Action
        object NoAction : Action
        object ShowContentPushNotificationsPage : Action
    }

    init {
        showNotificationsPageIfNeeded()
    }

    private fun showNotificationsPageIfNeeded() {
        // Because the channel has no buffer, this coroutine stays suspended until the screen
        // starts collecting actions.
        viewModelScope.launch {
            if (notificationsUseCase.shouldShowContentNotificationsPage(cardType))
                _actions.send(Action.ShowContentPushNotificationsPage)
        }
    }

    fun getAllFeedbackTypes(): List<Rating> =
        listOf(Rating.NotGood, Rating.SoSo, Rating.PrettyGood, Rating.VeryHelpful)

    fun sendFeedback(rating: String, comment: String = "") {
        launchSilent(context = Dispatchers.Main, job = Job()) {
            _isLoading.value = true
            // Emitting NoAction first keeps distinctUntilChanged from hiding a repeated result.
            // For example, FeedbackNotSent followed by a retry that fails again still shows up as
            // a second FeedbackNotSent.
            _actions.send(Action.NoAction)
            try {
                if (cardType is CardTypeShared.Program) {
                    feedbackUseCase.sendProgramFeedback(
                        programId = programId.orEmpty(),
                        moduleId = moduleId.orEmpty(),
                        feedbackRating = rating,
                        feedbackText = comment
                    )
                } else if (cardType is CardTypeShared.Module) {
                    // If moduleId is null, checkNotNull throws IllegalStateException. The
                    // Throwable catch handles it, so the screen receives FeedbackNotSent. An
                    // empty-string moduleId passes through unchanged.
                    val module = contentUseCase.getSingleModule(
                        id = checkNotNull(moduleId),
                        topHierarchyNavigationType = NavigationType.Module,
                    )

                    // When the module has no uuid, nothing is sent, yet the code still falls
                    // through to FeedbackSent.
                    module.uuid?.let { uuid ->
                        feedbackUseCase.completeModuleAndSendFeedback(
                            moduleUuid = uuid,
                            feedbackRating = rating,
                            feedbackText = comment,
                        )
                    }
                } else if (cardType is CardTypeShared.Tool || cardType is CardTypeShared.Meditation) {
                    (exerciseId ?: return@launchSilent).also { exerciseId ->
                        feedbackUseCase.sendExerciseFeedback(
                            exerciseId = exerciseId,
                            feedbackValue = rating
                        )

                        // These events are logged only after sendExerciseFeedback returns
                        // normally. A null exerciseId returns from launchSilent before this point,
                        // so no result action is emitted, though finally still clears loading.
                        eventTracker.logEvent(Event.ToolFeedbackDone(exerciseId, rating))
                        eventTracker.logEvent(
                            Event.ToolFeedbackDoneWithRatingOnKey(
                                exerciseId,
                                rating
                            )
                        )
                    }
                }

                // Card types that match none of the branches send nothing and still end here with
                // FeedbackSent.
                _isLoading.value = false
                _actions.send(Action.FeedbackSent)
            } catch (error: NoInternetConnectionException) {
                // Offline failures are reported to the screen without being logged.
                _actions.send(Action.FeedbackNotSent)
            } catch (throwable: Throwable) {
                // Module and Meditation cards both fall to the else message, which includes both
                // programId and moduleId.
                when (cardType) {
                    is CardTypeShared.Tool -> logger.error("Error on updating tool", throwable)
                    is CardTypeShared.Program -> logger.error(
                        "Error on updating Program feedback with program id: $programId",
                        throwable,
                    )
                    else -> logger.error("Error on updating feedback with module id: programId $programId or moduleId $moduleId ", throwable)
                }
                _actions.send(Action.FeedbackNotSent)
            } finally {
                // Runs on every path, including the early return for a missing exerciseId and both
                // catch branches.
                _isLoading.value = false
            }
        }
    }
}
