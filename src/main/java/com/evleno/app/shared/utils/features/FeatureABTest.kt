/*
 * Base for A/B feature checks. Subclasses seed the experiment attributes with the current user's
 * id through setAttributesIfNotInitialised, report exposures through trackExperimentViewed, and
 * answer showMoodJournalDirectQuestions. Its dependencies resolve lazily from the global
 * container.
 */
package com.evleno.app.shared.utils.features

import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import org.kodein.di.instance

abstract class FeatureABTest {
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()
    private val userRepository: UserRepository by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()

    private var attributes: Map<String, Any>? = null

    /**
     * Does nothing once attributes exist; otherwise it stores the user's id through the
     * overridable setAttributes. With no current user it logs an error and leaves attributes null,
     * so the next call retries.
     */
    protected fun setAttributesIfNotInitialised() {
        (attributes ?: run {
            userRepository.getSingleCurrentUserDetails()?.run {
                setAttributes(mapOf("id" to id))
            } ?: run {
                logger.error(
                    "User is null",
                    IllegalStateException("Tried to set Growthbook attributes (userId) in the FeatureABTest, but User was null")
                )
            }
        })
    }

    protected fun trackExperimentViewed(experimentId: String, variationId: Int) {
        eventTracker.logEvent(Event.GrowthBookExperimentViewed(experimentId, variationId))
        // Exposure is also printed to standard output.
        println("GrowthBook viewed experiment with key: $experimentId and variation: $variationId.")
    }

    open fun setAttributes(attrs: Map<String, Any>) {
        attributes = attrs
    }

    abstract fun showMoodJournalDirectQuestions(): Boolean
}
