/*
 * Drives a post-session screen by holding its title and subtitle as state flows and emitting
 * one-shot UI actions through a channel shared as a flow. Each public method launches a coroutine
 * in viewModelScope that sends an Action and logs an analytics event through the injected tracker;
 * listenAndRelax also changes the title in between. Because a send suspends until the shared
 * collector takes the value, each event is logged only after its action is delivered. startTimer
 * reveals the cards and button after a fixed delay, and the remaining calls follow user taps.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.BASE_WEB_APP_URL
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

import org.kodein.di.instance

class UpliftViewModel : ViewModel() {
    /**
     * Resolved lazily from the global DI container, so the first access in init is where a missing
     * binding would fail.
     */
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    /**
     * Read once at construction; these strings also seed the state flows and their stateIn
     * fallbacks.
     */
    private val defaultTitle = Platform().getString(SharedRes.strings.after_session_uplift_title_1)
    private val defaultSubtitle = Platform().getString(SharedRes.strings.after_session_uplift_subtitle)
    /**
     * One URL shared by ListenAndRelax and PlayMusic, so both actions point to the same track.
     */
    private val backgroundMusicUrl =
        (BASE_WEB_APP_URL + "/static/media/after-session-uplift-magical-meditation.b1089c5b92a29b0472cc.mp3")

    /**
     * Public and mutable; any write here shows up in title, because stateIn collects this flow
     * eagerly in viewModelScope.
     */
    val _title = MutableStateFlow(defaultTitle)
    val title: CStateFlow<String> =
        _title.stateIn(viewModelScope, SharingStarted.Eagerly, defaultTitle).cStateFlow()
    val _subtitle = MutableStateFlow(defaultSubtitle)
    val subtitle: CStateFlow<String> =
        _subtitle.stateIn(viewModelScope, SharingStarted.Eagerly, defaultSubtitle).cStateFlow()

    /**
     * A rendezvous channel: send suspends until the eager shareIn collector takes the value, so
     * actions are delivered in the order they were sent.
     */
    private val _actions = Channel<Action>()
    /**
     * Shared without replay, so every collector gets each action once, including equal
     * consecutive actions such as a repeated CollapseContent.
     */
    val actions: CFlow<Action> =
        _actions.receiveAsFlow().shareIn(viewModelScope, SharingStarted.Eagerly).cFlow()

    init {
        // Runs once per view model instance, so the page-open event is logged on creation rather
        // than on each screen display.
        eventTracker.logEvent(Event.AfterSessionOpenPage)
    }

    /**
     * Each call starts an independent job, so two calls send two ShowContentAndButtons actions;
     * cancelling the returned Job within 4000 ms skips the title, subtitle and action updates.
     */
    fun startTimer(): Job = viewModelScope.launch {
        delay(4000)
        _title.value = Platform().getString(SharedRes.strings.after_session_uplift_title_2)
        // The subtitle is cleared at the moment the second title and the cards appear.
        _subtitle.value = ""
        _actions.send(Action.ShowContentAndButtons(UpliftUiModel.getDefault(), UpliftButtonUiModel.getDefault()))
    }

    fun openMeditation(): Job = viewModelScope.launch {
        // The same constant id goes into both the action and the analytics event, so navigation
        // and tracking stay consistent.
        _actions.send(Action.OpenMeditation(MEDITATION_ID))
        eventTracker.logEvent(Event.AfterSessionSelectCard(MEDITATION_ID, "meditation"))
    }

    fun openTool(): Job = viewModelScope.launch {
        _actions.send(Action.OpenTool(TOOL_ID))
        eventTracker.logEvent(Event.AfterSessionSelectCard(TOOL_ID, "tool"))
    }

    fun openMoodJournal(): Job = viewModelScope.launch {
        _actions.send(Action.OpenMoodJournal)
        eventTracker.logEvent(Event.AfterSessionSelectCard("", "mood journal"))
    }

    /**
     * The return type is inferred as Job, just like the explicitly typed methods above; a new
     * default card model is built on each call.
     */
    fun expandContent() = viewModelScope.launch {
        _actions.send(Action.ExpandContent(UpliftUiModel.getDefault()))
        eventTracker.logEvent(Event.AfterSessionToggleDrawer("drawer_shown"))
    }

    fun collapseContent() = viewModelScope.launch {
        _actions.send(Action.CollapseContent)
        eventTracker.logEvent(Event.AfterSessionToggleDrawer("drawer_hidden"))
    }

    fun listenAndRelax() = viewModelScope.launch {
        _actions.send(Action.ListenAndRelax(backgroundMusicUrl))
        // Set after the send resumes, so the collector receives ListenAndRelax before the third
        // title is published.
        _title.value = Platform().getString(SharedRes.strings.after_session_uplift_title_3)
        eventTracker.logEvent(Event.AfterSessionSelectListenAndRelaxButton)
    }

    fun playMusic() = viewModelScope.launch {
        _actions.send(Action.PlayMusic(backgroundMusicUrl))
        eventTracker.logEvent(Event.AfterSessionSelectPlayButton("unmuted"))
    }

    fun muteMusic() = viewModelScope.launch {
        _actions.send(Action.MuteMusic)
        eventTracker.logEvent(Event.AfterSessionSelectPlayButton("muted"))
    }

    fun close() = viewModelScope.launch {
        _actions.send(Action.Close)
        eventTracker.logEvent(Event.AfterSessionClosePage)
    }

    /**
     * Not sealed, so a when expression over actions needs an else branch; NoAction is never sent
     * by this class.
     */
    interface Action {
        object NoAction : Action
        data class ShowContentAndButtons(
            val upliftUiModel: UpliftUiModel,
            val upliftButtonUiModel: UpliftButtonUiModel
        ) : Action

        data class OpenMeditation(val exerciseId: String) : Action
        data class OpenTool(val exerciseId: String) : Action
        object OpenMoodJournal : Action
        data class ExpandContent(val upliftUiModel: UpliftUiModel) : Action
        object CollapseContent : Action
        data class ListenAndRelax(val musicUrl: String) : Action
        data class PlayMusic(val musicUrl: String) : Action
        object MuteMusic : Action
        object Close : Action
    }

    data class UpliftUiModel(
        val moodCard: UpliftCardUiModel,
        val meditationCard: UpliftCardUiModel,
        val toolCard: UpliftCardUiModel,
    ) {
        companion object {
            /**
             * Resolves every string again on each call, so each action carries a fresh instance
             * that is equal by value to the previous ones.
             */
            fun getDefault() = UpliftUiModel(
                moodCard = UpliftCardUiModel(
                    title = Platform().getString(SharedRes.strings.after_session_uplift_card_mood_title),
                    subtitle = Platform().getString(SharedRes.strings.after_session_uplift_card_mood_subtitle)
                ),
                meditationCard = UpliftCardUiModel(
                    title = Platform().getString(SharedRes.strings.after_session_uplift_card_meditation_title),
                    subtitle = Platform().getString(SharedRes.strings.after_session_uplift_card_meditation_subtitle)
                ),
                toolCard = UpliftCardUiModel(
                    title = Platform().getString(SharedRes.strings.after_session_uplift_card_tool_title),
                    subtitle = Platform().getString(SharedRes.strings.after_session_uplift_card_tool_subtitle)
                )
            )
        }
    }

    data class UpliftButtonUiModel(
        val header: String,
        val text: String,
    ) {
        companion object {
            fun getDefault() = UpliftButtonUiModel(
                header = Platform().getString(SharedRes.strings.after_session_uplift_button_header),
                text = Platform().getString(SharedRes.strings.after_session_uplift_button_text)
            )
        }
    }

    data class UpliftCardUiModel(
        val title: String,
        val subtitle: String,
    )

    companion object {
        /**
         * These ids are passed to OpenMeditation and OpenTool and to their select-card events.
         */
        private const val MEDITATION_ID = "meditation_96_forest_journey"
        private const val TOOL_ID = "skill_practice_acceptance_section_4"
    }
}
