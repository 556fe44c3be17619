/*
 * Logs an analytics event when the user chooses to open the video room in a browser, by launching
 * a coroutine on the main dispatcher that hands the event to the injected tracker.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.kodein.di.instance

class VideoRoomViewModel : ViewModel() {
    /**
     * Kodein's delegate resolves the tracker from the global container lazily, on first access.
     */
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.instance()


    fun onOpenInBrowser() {
        launchSilent(Dispatchers.Main, job = Job()) {
            eventTracker.logEvent(Event.VideoRoomOpenInBrowserClick)
        }
    }

}
