package com.evleno.app.shared.di

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the [EventTrackerInterface] held by [GlobalInjector].
 */
internal object EventTrackerProvider : (NoArgBindingDI<Any>) -> EventTrackerInterface {

    /**
     * This delegates to the instance held by GlobalInjector and makes no Kodein lookup.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): EventTrackerInterface {
        return requireNotNull(GlobalInjector.eventTracker).get()
    }
}
