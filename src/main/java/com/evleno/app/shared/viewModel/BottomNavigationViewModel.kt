/*
 * Handles bottom navigation taps. A home tap is logged as an analytics event. Opening the mood
 * journal marks its first-created badge as seen, and shouldShowMJBadge reads that flag back.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.launch
import org.kodein.di.instance

class BottomNavigationViewModel : ViewModel() {
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val dailySelfCareUseCase: DailySelfCareUseCase by GlobalInjector.container.di.instance()

    fun homeClicked() {
        // Runs in viewModelScope, so the work is tied to this view model's lifetime.
        viewModelScope.launch {
            eventTracker.logEvent(Event.HomeNavigationClicked)
        }
    }

    fun onMoodJournalClicked() {
        viewModelScope.launch {
            dailySelfCareUseCase.setMJSeenFirstCreated()
        }
    }

    /**
     * Only an explicit true shows the badge; false or null hides it.
     */
    fun shouldShowMJBadge() = dailySelfCareUseCase.getMJShowFirstCreated() == true
}
