package com.evleno.app.shared.contentnavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * A step navigator is unique to a user flow.
 * It should be instantiated per every distinct user flow, such as startSession() or startModule() invokation.
 */
interface StepNavigationCoordinator {

    /**
     * When navigating a normal flow, this holds the reference of the Top Navigation Step(the highest level).
     *
     * There is a fixed hierarchy of navigation, as follows:
     *
     * Program > Module > MultiStep > Exercise
     */
    val topHierarchyNavigationType: NavigationType

    /**
     * Flows that have only one level do not have a parent or top hierarchy, and they also do not store any record of progress.
     *
     * e.g: startEP(), startExercise()
     */
    fun isStandalone(scope: CoroutineScope): Boolean

    /**
     * Returns a stream of [NavigationEvent] containing all step navigation events
     *
     * @param scope: the scope used to launch queued processes of navigation
     * @param navigationType: the highest level of navigation. e.g: if Exercise.from(...) is invoked, this parameter is Exercise.
     * @param contentId: the session id of the top hierarchy content.
     * @return SharedFlow<NavigationEvent>.
     */
    suspend fun registerStepsObserver(
        scope: CoroutineScope,
        navigationType: NavigationType,
        contentId: String
    ): SharedFlow<NavigationEvent>

    /**
     * Unregisters the steps observer bounded to this [StepNavigationCoordinator] from the received [scope]
     *
     * @param scope The scope that holds the juncture of steps
     */
    fun unregisterStepsObserver(scope: CoroutineScope)

    /**
     * Starts a Content session if it wasn't already started
     *
     * @param scope The scope that holds the juncture of steps
     */
    suspend fun startContentIfNotStarted(scope: CoroutineScope)

    /**
     * Performs the next step of navigation, saving the result of the current step.
     *
     * @param contentToSave: The [ContentProgressModel] of the current step, to be saved to database.
     */
    suspend fun nextStep(contentToSave: ContentProgressModel)

    /**
     * Performs the previous step of navigation.
     */
    suspend fun previousStep()
}
