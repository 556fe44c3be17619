/*
 * Loads today's latest mood entry for the home screen and turns it into observable state: the
 * shown mood, whether an entry exists, and a time-of-day question. The owning view model supplies
 * the coroutine scope, the action flow and the error-code flow, so this class writes into state it
 * shares. refresh fills the private entry flow, from which latestMood, completed and question are
 * all derived. Choosing a mood or an existing entry emits navigation actions, and failures set the
 * shared error code to 2 for no connection or 1 otherwise.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.MoodUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import com.evleno.app.shared.viewModel.data.mood.Mood
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.instance

class HomeMoodViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    private val _actions: MutableSharedFlow<HomeViewModel.Action>,
    private val _errorCode: MutableStateFlow<Int>
) {

    private val moodUseCase: MoodUseCase by GlobalInjector.container.di.instance()

    private val logger: Logger by GlobalInjector.container.di.instance()

    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    private val _isLoading = MutableStateFlow(false)
    /**
     * Eager sharing starts collecting in viewModelScope at once, so the value is current before
     * any collector subscribes.
     */
    val showLoading: CStateFlow<Boolean> = _isLoading.stateIn(
        viewModelScope, SharingStarted.Eagerly, false
    ).cStateFlow()


    private val _latestMoodEntry = MutableStateFlow<MoodEntry?>(null)
    /**
     * A null entry maps to NOT_SELECTED, so clearing the entry resets the shown mood.
     */
    val latestMood = _latestMoodEntry.map {
        it?.mood ?: Mood.NOT_SELECTED
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Mood.NOT_SELECTED).cStateFlow().cStateFlow()

    val completed = _latestMoodEntry.map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false).cStateFlow().cStateFlow()

    // The evening question is shown from 18:00 on, based on the entry's hour or the current hour
    val question = _latestMoodEntry.map {
        val platform = Platform()
        // With no entry the current hour decides, so no entry at 19:00 gives the evening question,
        // while an entry created at 17:00 keeps the daytime question even when read later.
        if ((it?.let { entry -> platform.getHourOfTheDate(entry.createdOn) }
                ?: platform.getHourOfNow()) < 18) {
            platform.getString(SharedRes.strings.home_self_care_card_mood_journal_question)
        } else {
            platform.getString(SharedRes.strings.home_self_care_card_mood_journal_question_evening)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "").cStateFlow().cStateFlow()

    /**
     * The event is logged only after emit returns.
     */
    suspend fun onMoodSelected(mood: Mood) {
        _actions.emit(HomeViewModel.Action.OpenEntryFlow(mood))
        eventTracker.logEvent(Event.MoodSelectedFromHome(mood.key))
    }

    fun onExistentEntrySelected() {
        viewModelScope.launch {
            try {
                // When today has no entry, nothing is emitted and no error code is set.
                moodUseCase.getTodaysLastMoodEntry()?.let {
                    _actions.emit(HomeViewModel.Action.OpenSummary(it))
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope stops the coroutine instead of being
                // reported as an error.
                throw e
            } catch (e: NoInternetConnectionException) {
                _errorCode.value = 2
            } catch (e: Exception) {
                when (e) {
                    is CancellationException -> throw e
                    else -> {
                        _errorCode.value = 1
                        logger.error("Error on opening mood summary", e)
                    }
                }
            }
        }
    }

    fun refresh() {
        // Skips a new load while the loading flag is still set.
        if (_isLoading.value) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // A null result clears the entry, resetting latestMood to NOT_SELECTED and
                // completed to false.
                _latestMoodEntry.value = moodUseCase.getTodaysLastMoodEntry()
            } catch (e: NoInternetConnectionException) {
                _errorCode.value = 2
            } catch (e: Exception) {
                when (e) {
                    is CancellationException -> throw e
                    else -> {
                        _errorCode.value = 1
                        logger.error("Error on getting mood", e)
                    }
                }
            } finally {
                // Runs on success, failure and cancellation, so the loading flag cannot stay true.
                _isLoading.value = false
            }
        }
    }
}
