/*
 * Holds the home screen's daily meditation card state, matching the day's meditation from the use
 * case against a card list owned by the caller. The matched card and the meditation feed eager
 * state flows for loading, title, completion and id, all collected in viewModelScope. refresh()
 * drives loading: it asks the use case to refresh, starts a read of the stored meditation, and
 * writes a result code into the shared _errorCode flow. Construction calls refresh() at once, so a
 * request is in flight as soon as the delegate exists.
 */
package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.DailyMeditation
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.DailyMeditationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.kodein.di.instance

/**
 * The card list and error-code flows belong to the caller; this class only reads the cards and
 * only writes error codes.
 */
class HomeMeditationViewModelDelegate(
    private val viewModelScope: CoroutineScope,
    _meditationCardModels: MutableStateFlow<List<ContentCard.Exercise>>,
    private val _errorCode: MutableStateFlow<Int>
) {
    private val dailyMeditationUseCase: DailyMeditationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    private val _isLoading = MutableStateFlow(false)
    private val _dailyMeditation = MutableStateFlow<DailyMeditation?>(null)

    /**
     * An empty exerciseId is turned into null, so it is handled like a missing meditation rather
     * than matched against ids directly; distinctUntilChanged drops repeat results when the card
     * list changes but the same card still matches.
     */
    private val _dailyMeditationCard = _meditationCardModels
        .combine(_dailyMeditation) { cards, meditation ->
            cards.find {
                it.id == meditation?.exerciseId?.ifEmpty { null }
            }
        }.distinctUntilChanged()

    /**
     * Loading stays visible until a card matches, even once the request has ended; for example,
     * with isLoading false and exerciseId "", no card matches and this flow emits true.
     */
    val showLoadingMeditation: CStateFlow<Boolean> = _isLoading.combine(
        _dailyMeditationCard
    ) { isLoading, card -> isLoading || card == null }
        .stateIn(
            scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = true
        ).cStateFlow()

    val dailyMeditationTitle: CStateFlow<String> = _dailyMeditationCard.map { card ->
        card?.text ?: "Loading a meditation text that is 2 lines long"
    }.stateIn(scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ""
    ).cStateFlow()

    /**
     * Reports not completed while no meditation has been loaded.
     */
    val isCompleted: CStateFlow<Boolean> = _dailyMeditation.map { meditation ->
        meditation?.completed ?: false
    }.stateIn(scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    ).cStateFlow()

    /**
     * Emits an empty string whenever no card matches.
     */
    val dailyMeditationId: CStateFlow<String> =
        _dailyMeditationCard
            .map { it?.id ?: "" }.stateIn(scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = ""
            ).cStateFlow()

    init {
        // refresh() fetches the meditation from the server and then reads the stored one.
        refresh()
    }

    fun meditationOpened() {
        eventTracker.logEvent(Event.DailyMeditationClicked)
    }

    private fun fetchDailyMeditation() {
        viewModelScope.launch {
            // A null result leaves the previous meditation and the loading flag as they were.
            val meditation = dailyMeditationUseCase.getDailyMeditation()

            if (meditation != null) {
                _dailyMeditation.value = meditation
                _isLoading.value = false
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                dailyMeditationUseCase.refreshMediation()
                // This starts its own coroutine and returns at once, so code 0 is written before
                // the stored meditation has been read.
                fetchDailyMeditation()
                // 0: no error
                _errorCode.value = 0
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope is not reported as error
                // 35.
                throw e
            } catch (e: NoInternetConnectionException) {
                // 2: no internet connection
                _errorCode.value = 2
            } catch (e: Exception) {
                // 35: generic meditation refresh error
                _errorCode.value = 35
                logger.error("Error on refreshing meditation", e)
            } finally {
                // Clears loading after success, either handled error, or cancellation.
                _isLoading.value = false
            }
        }
    }

    fun meditationReminderClicked() {
        // This launch is given a new Job instead of running in viewModelScope.
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.MeditationNotificationClicked)
        }
    }
}
