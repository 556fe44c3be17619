/*
 * Builds the fixed text of the roundtables learn-more screen and relays button taps as one-off
 * actions. At construction every label is read through Platform().getString from SharedRes and
 * packed into one HowRoundtablesWorkUiData, so the text does not change afterwards. Click handlers
 * launch coroutines that send an Action into a channel, which is drained eagerly into a shared
 * flow exposed as a CFlow.
 */
package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class RoundtablesLearnMoreViewModel : ViewModel() {

    val howTheyWorkUiData : HowRoundtablesWorkUiData

    /**
     * Runs before learnMoreUiData and _actions are initialised, because Kotlin runs initializers
     * and init blocks in declaration order; the helpers called here must not read those
     * properties.
     */
    init {
        val header = getRoundtableInfo()
        val howTheyWork = getCategories()
        // The local names are crossed with their contents: howTheyWork holds the three category
        // entries and roundtables the five how-they-work entries, and each is passed to the
        // parameter matching its content.
        val roundtables = getHowTheyWork()
        val subTitleLabel = Platform().getString(SharedRes.strings.roundtable_learn_more_subtitle_how_they_work)
        val categoriesLabel = Platform().getString(SharedRes.strings.roundtable_learn_more_subtitle_categories)

        howTheyWorkUiData = HowRoundtablesWorkUiData(
            categories = howTheyWork,
            howTheyWork = roundtables,
            howTheyWorkHeader = header,
            howDoTheyWorkQuestion = subTitleLabel,
            roundtableCategoriesSubtitle = categoriesLabel
        )
    }

    val learnMoreUiData = LearMoreUiData()

    private fun getRoundtableInfo() : HowTheyWorkHeaderUiData =
        HowTheyWorkHeaderUiData(
            title = Platform().getString(SharedRes.strings.roundtable_learn_more_title),
            intro = Platform().getString(SharedRes.strings.roundtable_learn_more_intro),
            body = Platform().getString(SharedRes.strings.roundtable_learn_more_body)
        )

    private fun getCategories() : List<CategoryUiData> =
        listOf(
            CategoryUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_listen_learn_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_listen_learn)
            ),

            CategoryUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_interactive_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_interactive)
            ),

            CategoryUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_group_discussion_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_group_discussion)
            )
        )

    /**
     * Entries stay in list order: format, time, privacy, register, join.
     */
    private fun getHowTheyWork() : List<HowTheyWorkUiData> =
        listOf(

            HowTheyWorkUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_format_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_format)
            ),

            HowTheyWorkUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_time_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_time)
            ),

            HowTheyWorkUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_privacy_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_privacy)
            ),

            HowTheyWorkUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_register_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_register)
            ),

            HowTheyWorkUiData(
                Platform().getString(SharedRes.strings.roundtable_learn_more_join_title),
                Platform().getString(SharedRes.strings.roundtable_learn_more_join)
        ))


    /**
     * Rendezvous channel with no buffer: each send suspends until the shareIn collector below
     * takes the value.
     */
    private val _actions = Channel<Action>()
    /**
     * SharingStarted.Eagerly starts draining the channel as soon as the view model exists; the
     * shared flow has no replay, so an action sent while nothing collects it is dropped rather
     * than kept.
     */
    val actions: CFlow<Action> = _actions.receiveAsFlow().shareIn(viewModelScope, SharingStarted.Eagerly).cFlow()
    /**
     * send is a suspend call, so each handler launches it in viewModelScope; sends still waiting
     * are cancelled when that scope is cleared.
     */
    fun howRoundtableWorkClicked() {
        viewModelScope.launch {
            _actions.send(Action.HowRoundtablesWorkClicked)
        }
    }
    fun sendFeedbackClicked() {
        viewModelScope.launch {
            _actions.send(Action.SendFeedbackClicked)
        }
    }
    fun closeModalClicked(){
        viewModelScope.launch {
            _actions.send(Action.Exit)
        }
    }

    interface Action {
        object Exit : Action
        object SendFeedbackClicked : Action
        object DismissPopup : Action

        object HowRoundtablesWorkClicked: Action
    }
}
