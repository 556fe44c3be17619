/*
 * Builds the home screen's daily self-care section from a mood delegate and a meditation delegate,
 * passing their state flows through unchanged and deriving a celebration message from both. The
 * two child delegates share the caller's scope and error code flow, and the mood delegate also
 * sends actions through the shared action flow. After each refresh is started, the stored message
 * is read again from the use case. The combined flow shows that message only once mood or
 * meditation is completed.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.viewModel.data.mood.Mood
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class HomeDailySelfCareViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    meditationCardModels: MutableStateFlow<List<ContentCard.Exercise>>,
    private val _actions: MutableSharedFlow<HomeViewModel.Action>,
    private val _errorCode: MutableStateFlow<Int>,
) {
    private val homeMoodViewModelDelegate =
        HomeMoodViewModelDelegate(viewModelScope, _actions, _errorCode)

    private val homeMeditationViewModelDelegate =
        HomeMeditationViewModelDelegate(viewModelScope, meditationCardModels, _errorCode)

    /**
     * Resolved from the global container on first access, which already happens during
     * construction because the initial message below reads it.
     */
    private val dailySelfCareUseCase: DailySelfCareUseCase by GlobalInjector.container.di.instance()

    val latestMood: CStateFlow<Mood> = homeMoodViewModelDelegate.latestMood
    val showLoadingMood: CStateFlow<Boolean> = homeMoodViewModelDelegate.showLoading
    val moodJournalQuestion: CStateFlow<String> = homeMoodViewModelDelegate.question

    val showLoadingMeditation: CStateFlow<Boolean> = homeMeditationViewModelDelegate.showLoadingMeditation
    val dailyMeditationTitle: CStateFlow<String> = homeMeditationViewModelDelegate.dailyMeditationTitle
    val dailyMeditationId: CStateFlow<String> = homeMeditationViewModelDelegate.dailyMeditationId
    val dailyMeditationCompleted: CStateFlow<Boolean> = homeMeditationViewModelDelegate.isCompleted

    private val _selfCareCelebrationMessage = MutableStateFlow(dailySelfCareUseCase.getSelfCareMessage())
    /**
     * Gives an empty string while neither mood nor meditation is completed. For example, mood
     * completed and meditation not gives the stored message. Eager sharing keeps a current value
     * from construction on, starting with an empty string before the first combined emission.
     */
    val selfCareCelebrationMessage: CStateFlow<String> = combine(
        _selfCareCelebrationMessage,
        homeMoodViewModelDelegate.completed,
        dailyMeditationCompleted
    ) { message, showMood, showMeditation ->
        if (!showMood && !showMeditation) "" else message
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "").cStateFlow()

    /**
     * Depends only on the stored message, not on the completion flags. It starts as true and
     * becomes false once a non-empty message is mapped.
     */
    val showDailySelfCareSubtitle: CStateFlow<Boolean> =
        _selfCareCelebrationMessage.map {
            it.isEmpty()
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, true
        ).cStateFlow()

    /**
     * Suspends until the mood delegate has handled the selection, whereas the refresh methods
     * below launch and return immediately.
     */
    suspend fun onMoodSelected(mood: Mood) {
        homeMoodViewModelDelegate.onMoodSelected(mood)
    }

    fun onExistentEntrySelected() {
        homeMoodViewModelDelegate.onExistentEntrySelected()
    }

    fun refreshLatestMood() {
        viewModelScope.launch {
            homeMoodViewModelDelegate.refresh()
            // refresh() only starts the reload. The message is read from the preferences, which the
            // mood flow set when the entry was saved, so it does not wait for the reload.
            _selfCareCelebrationMessage.value = dailySelfCareUseCase.getSelfCareMessage()
        }
    }

    fun meditationOpened() {
        homeMeditationViewModelDelegate.meditationOpened()
    }

    fun refreshDailyMeditation() {
        viewModelScope.launch {
            homeMeditationViewModelDelegate.refresh()
            // As in the mood refresh, the stored message is read without waiting for the reload.
            _selfCareCelebrationMessage.value = dailySelfCareUseCase.getSelfCareMessage()
        }
    }
}
