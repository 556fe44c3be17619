/*
 * Coordinates navigation across nested content levels by keeping one registered entry per
 * coroutine scope, in registration order, and turning progress reports into backend calls,
 * analytics events and per-level navigation events. A level calls registerStepsObserver first,
 * then startContentIfNotStarted, then reports progress through nextStep or previousStep. The first
 * registered entry decides which store path runs, and events are emitted to the parent of the most
 * recently registered scope. Answers from exercises inside a multi-step are buffered in two maps
 * and sent to the backend only when the multi-step itself completes.
 */
package com.evleno.app.shared.contentnavigator

import com.evleno.app.shared.contentnavigator.ContentProgressModel.ModuleCompleted
import com.evleno.app.shared.contentnavigator.ContentProgressModel.MultiStepCompleted
import com.evleno.app.shared.contentnavigator.ContentProgressModel.MultiStepInModuleCompleted
import com.evleno.app.shared.contentnavigator.ContentProgressModel.ProgramCompleted
import com.evleno.app.shared.contentnavigator.NavigationEvent.NavigationError
import com.evleno.app.shared.contentnavigator.NavigationEvent.StepChanged
import com.evleno.app.shared.contentnavigator.NavigationType.Exercise
import com.evleno.app.shared.contentnavigator.NavigationType.Module
import com.evleno.app.shared.contentnavigator.NavigationType.MultiStep
import com.evleno.app.shared.contentnavigator.NavigationType.Program
import com.evleno.app.shared.data.model.exercises.Option
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.usecase.ContentUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import java.util.concurrent.CompletionException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive

/**
 * [StepNavigationCoordinator] holds navigation information for several levels of
 * navigation and updates the corresponding progress in the backend.
 * It also emits navigation events that can be collected by the different levels to
 * know when they should change content.
 * i.e. if a program content is not completed, it signals to the upper level
 * that it should continue with the next content
 *
 * nextStep() and previousStep() are dynamic and will depend on which level of
 * navigation was registered last.
 * Only scopes that are active will be able to emit navigation events
 */
class StepNavigationCoordinatorImpl(
    private val logger: Logger,
    private val contentUseCase: ContentUseCase,
    private val eventTracker: EventTrackerInterface,
) : StepNavigationCoordinator {

    /**
     * Ordered by insertion because mutableMapOf keeps insertion order: the first entry is treated
     * as the top of the hierarchy and the last as the most recently registered level, and most
     * lookups below depend on that order.
     */
    private val properties = mutableMapOf<CoroutineScope, NavigationProperties>()
    /**
     * Buffered text answers keyed by exercise id; null until the first content start, so earlier
     * puts through ?. are dropped.
     */
    private var multiStepProgressTextInputs: MutableMap<String, String>? = null
    /**
     * Buffered choice answers keyed by exercise id, with the same null-until-started rule as the
     * text-input buffer.
     */
    private var multiStepProgressChoices: MutableMap<String, List<Option>>? = null

    /**
     * It registers a new step content depending on [navigationType] and creates a new
     * stream associated with the [scope] that is able to propagate navigation events
     * from this coordinator down to this lower level.
     *
     * The [scope] is important since a corresponding entry of this level will be saved
     * within the class and used to understand when should emit navigation events or
     * perform certain functionality
     */
    override suspend fun registerStepsObserver(
        scope: CoroutineScope,
        navigationType: NavigationType,
        contentId: String,
    ): SharedFlow<NavigationEvent> {
        // replay = 1 keeps the latest event in this upstream flow, so the share started below
        // still receives an event emitted before it began collecting.
        val flow = MutableSharedFlow<NavigationEvent>(replay = 1)
        // Runs before the new entry is stored, so an earlier entry of the same type is replaced
        // and the new scope ends up last in the map.
        cleanUpScopes(navigationType)
        properties[scope] = NavigationProperties(navigationType, contentId, flow)
        logger.debug("$CLASS_NAME: new observer registered: ${properties.toLog()}")
        // Runs after the new entry is stored, so the start event can see the exercise and module
        // that were just registered.
        trackStartEvent()
        // The entry was stored two lines above; the share runs in the caller's scope and stops one
        // second after its last subscriber leaves.
        return properties[scope]!!.navigationFlow.shareIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(replayExpiration = 1.seconds),
            replay = 0,
        )
    }

    /**
     * Removes entries whose type equals the new one, whose scope is no longer active, or whose
     * active scope's type compares greater than the new type; removal goes through
     * unregisterStepsObserver, which also drops the levels ordered below.
     */
    private fun cleanUpScopes(navigationType: NavigationType) {
        properties.filter {
            scopeShouldNotBeActive(navigationType, it)
        }.forEach { _ ->
            properties.forEach { entry ->
                println("CONTENT NAV ${entry.value}")
            }
        }
        // filter builds a separate map, so removing entries from properties in the loop below does
        // not change what is being iterated.
        val scopesToCancel = properties.filter {
            (it.value.navigationType == navigationType ||
                !it.key.isActive ||
                scopeShouldNotBeActive(navigationType, it))
        }
        scopesToCancel.forEach {
            // An earlier iteration may already have removed this key; unregisterStepsObserver then
            // does nothing.
            unregisterStepsObserver(it.key)
        }
    }

    /**
     * True for an active scope whose type compares greater than the type being registered.
     */
    private fun scopeShouldNotBeActive(
        navigationType: NavigationType,
        it: Map.Entry<CoroutineScope, NavigationProperties>,
    ) = it.key.isActive && navigationType < it.value.navigationType

    /**
     * It starts the content corresponding to the level of the current [scope]
     */
    override suspend fun startContentIfNotStarted(scope: CoroutineScope) {
        // The local name shadows the field, which is why the map is reached through
        // this.properties below.
        val properties = properties[scope] ?: throw NavigatorCoordinatorSetupException("Properties for given scope don't exist")
        // Only the level registered first starts content on the backend; lower levels just get
        // READY. Example: with Program registered first, a Module scope returns here without a
        // backend call.
        if (this.properties.getHighestContentTypeInHierarchy() != properties.navigationType) {
            emitStep(NavigationStep.READY, scope)
            return
        }
        try {
            val contentUuid = startContentIfNotStarted(
                navigationType = properties.navigationType,
                contentId = properties.contentId,
            )
            // The uuid is stored only on the top entry, and the getModuleUuid and getMultiStepUuid
            // lookups depend on it.
            this.properties[scope] = properties.copy(contentUuid = contentUuid)

            logger.debug("$CLASS_NAME: starting content if not started ${properties.toLog()}")
            emitStep(NavigationStep.READY, scope)
        } catch (throwable: Throwable) {
            // Any failure from the start call goes to this scope's flow as a NavigationError
            // instead of being thrown to the caller.
            emitError(throwable, scope)
            logger.debug("$CLASS_NAME: error starting content if not started $throwable")
        }
    }

    /**
     * Whenever any level would like to signal the next step, it does via this function.
     * It will emit a NEXT or COMPLETED event according to the level that is calling this
     * function and will check which is the lowest level to let them know about the change.
     *
     * If the current level is standalone and also completes this level, it will emit
     * a COMPLETED event
     */
    override suspend fun nextStep(contentToSave: ContentProgressModel) {
        // Parent of the most recently registered scope. Example: with scopes [Program, Module,
        // Exercise], all active, this is the Module scope.
        val currentScope = properties.getFirstParentScope()
        // The most recently registered scope, which is the one whose step just finished.
        val upperHierarchyScope = properties.keys.last()
        // Computed from the top entry before anything is unregistered; a matching completion model
        // produces COMPLETED, anything else produces NEXT.
        val navStep = getNextOrCompletedStep(contentToSave)
        try {
            // Progress is stored before the finished level is removed, because the store path
            // reads that level's ids, such as the exercise id.
            storeProgress(contentToSave)
            if (currentScope != upperHierarchyScope) {
                // Removes the finished lowest level and anything below it, so the parent becomes
                // the last entry for the next call. If storing throws, this is skipped and the
                // level stays registered.
                unregisterStepsObserver(upperHierarchyScope)
            }
            // Emitted to the parent level, which then moves to its next content. With a single
            // registered scope, currentScope and the last key are the same scope, so it receives
            // the event itself.
            emitStep(navStep, currentScope)
            logger.debug(
                "$CLASS_NAME: emitted navigation step: $navStep to ${properties[currentScope]?.navigationType}",
            )
        } catch (throwable: Throwable) {
            emitError(throwable, currentScope)
            logger.debug("$CLASS_NAME: on nextStep. error: $throwable")
        }
    }

    private fun getNextOrCompletedStep(
        contentToSave: ContentProgressModel,
    ) = if (getIsStandaloneContentCompleted(contentToSave)) {
        NavigationStep.COMPLETED
    } else {
        NavigationStep.NEXT
    }

    /**
     * Example: MultiStepCompleted when a MultiStep entry was registered first gives true, while
     * the same model under a Program entry gives false.
     */
    private fun getIsStandaloneContentCompleted(contentToSave: ContentProgressModel): Boolean {
        val highestType = properties.getHighestContentTypeInHierarchy()
        val isMultiStep = contentToSave is MultiStepCompleted && highestType == MultiStep
        val isModule = contentToSave is ModuleCompleted && highestType == Module
        val isProgram = contentToSave is ProgramCompleted && highestType == Program
        return isMultiStep || isModule || isProgram
    }

    /**
     * Whenever any level would like to signal for going back, it does so via this function.
     */
    override suspend fun previousStep() {
        logger.debug("$CLASS_NAME: on previousStep properties: ${properties.toLog()}")
        // Picks scopes the same way as nextStep: the parent gets PREVIOUS and the last registered
        // level is removed, but no progress is stored.
        val currentScope = properties.getFirstParentScope()
        val upperHierarchyScope = properties.keys.last()
        if (currentScope != upperHierarchyScope) {
            unregisterStepsObserver(upperHierarchyScope)
        }
        emitStep(NavigationStep.PREVIOUS, currentScope)
    }

    /**
     * Unregisters the given level and all the following levels
     */
    override fun unregisterStepsObserver(scope: CoroutineScope) {
        logger.debug("$CLASS_NAME: observer unregistered: ${properties[scope]?.toLog()}")
        // An unknown scope only produces a log line. This removes map entries only; the scopes
        // themselves and their shared flows are left running.
        properties[scope]?.let { navigationProperties ->
            val scopesToCancel = properties.filter {
                // Removes every entry whose type compares greater than the given one, whatever
                // order they were registered in.
                navigationProperties.navigationType < it.value.navigationType
            }.keys.toList()
            scopesToCancel.forEach { properties.remove(it) }
            // Leaving a multi-step level drops its buffered answers, so a later multi-step starts
            // with empty buffers.
            if (navigationProperties.navigationType == MultiStep) {
                cleanUpMultiStepProgress()
            }
            properties.remove(scope)
        }
    }

    /**
     * Indicates if the current level is within a standalone content or not
     */
    override fun isStandalone(scope: CoroutineScope) =
        properties.keys.first() == scope

    /**
     * Indicates the content type of the upper level of the navigation hierarchy
     */
    override val topHierarchyNavigationType get() =
        properties.values.first().navigationType

    private suspend fun emitStep(step: NavigationStep, scope: CoroutineScope) {
        // Events for a scope that is no longer registered are dropped without any error.
        val navigationProperties = properties[scope] ?: return
        navigationProperties.navigationFlow.emit(StepChanged(step))
    }

    private suspend fun emitError(throwable: Throwable, scope: CoroutineScope) {
        val navigationProperties = properties[scope] ?: return
        navigationProperties.navigationFlow.emit(NavigationError(throwable))
    }

    private suspend fun startContentIfNotStarted(
        navigationType: NavigationType,
        contentId: String,
    ): String {
        // Creates the buffers only once, and only when a top-level content is started; later
        // starts keep the existing maps.
        multiStepProgressTextInputs ?: run { multiStepProgressTextInputs = mutableMapOf() }
        multiStepProgressChoices ?: run { multiStepProgressChoices = mutableMapOf() }
        // Returns the uuid that the caller stores on the top entry.
        return contentUseCase.startContent(contentId, navigationType)
    }

    private suspend fun storeProgress(contentToSave: ContentProgressModel) {
        val highestLevelType = properties.getHighestContentTypeInHierarchy()
        // The store path depends only on the type registered first; any other top type stores
        // nothing but is still logged.
        when (highestLevelType) {
            // The first scope is passed only so the completion helpers can log its properties.
            Program -> storeProgramProgress(contentToSave, properties.keys.first())
            Module -> storeModuleProgress(contentToSave, properties.keys.first())
            MultiStep -> storeMultiStepExerciseProgress(contentToSave, properties.keys.first())
            else -> {}
        }
        logger.debug(
            "$CLASS_NAME:\n" +
                "Progress stored for level -> $highestLevelType \n" +
                "and content -> $contentToSave",
        )
    }

    private suspend fun storeProgramProgress(
        contentToSave: ContentProgressModel,
        currentScope: CoroutineScope,
    ) {
        // Example: with [Program, Module, MultiStep, Exercise], the parent of the last scope is
        // the MultiStep entry, so the answer is buffered rather than sent.
        if (contentToSave is ExerciseCompleted) {
            val nextUpperHierarchyScope = properties.getFirstParentScope()
            val propertiesForNextScope = properties[nextUpperHierarchyScope]

            if (propertiesForNextScope?.navigationType == MultiStep) {
                updateMultiStepProgress(contentToSave)
            } else {
                completeExerciseInProgram(currentScope, contentToSave)
            }
        } else if (contentToSave is MultiStepInModuleCompleted) {
            completeMultiStepInProgram(currentScope)
        } else if (contentToSave is ModuleCompleted) {
            // Module and program completions inside a program only send analytics events; no
            // backend call is made here.
            eventTracker.logEvent(Event.ProgramModuleFinished(properties.getProgramId(), properties.getModuleId()))
        } else if (contentToSave is ProgramCompleted) {
            eventTracker.logEvent(Event.ProgramFinished(properties.getProgramId()))
        }
    }

    private suspend fun storeModuleProgress(
        contentToSave: ContentProgressModel,
        currentScope: CoroutineScope,
    ) {
        if (contentToSave is ExerciseCompleted) {
            val nextUpperHierarchyScope = properties.getFirstParentScope()
            val propertiesForNextScope = properties[nextUpperHierarchyScope]

            if (propertiesForNextScope?.navigationType == MultiStep) {
                updateMultiStepProgress(contentToSave)
            } else {
                completeExerciseInModule(currentScope, contentToSave)
            }
        } else if (contentToSave is MultiStepInModuleCompleted) {
            completeMultiStepInModule(currentScope)
        } else if (contentToSave is ModuleCompleted) {
            // A module registered first is completed as a whole through its stored uuid.
            completeStandaloneModule(currentScope)
        }
    }

    private suspend fun storeMultiStepExerciseProgress(
        contentToSave: ContentProgressModel,
        scope: CoroutineScope,
    ) {
        // Exercise answers are buffered until the multi-step completes. Other model types, such as
        // module or program completions, are ignored here.
        if (contentToSave is ExerciseCompleted) {
            updateMultiStepProgress(contentToSave)
        } else if (contentToSave is MultiStepCompleted) {
            completeMultiStepExercise(scope)
        }
    }

    private suspend fun completeExerciseInProgram(
        scope: CoroutineScope,
        contentToSave: ExerciseCompleted,
    ) {
        // Both lookups throw CompletionException if no Program or Module entry is registered,
        // before any backend call is made.
        val programId = properties.getProgramId()
        val moduleId = properties.getModuleId()
        contentUseCase.completeProgramExercise(
            programId = programId,
            moduleId = moduleId,
            exerciseInput = contentToSave.exerciseInput,
        )
        eventTracker.logEvent(Event.ProgramExerciseFinished(programId, moduleId, contentToSave.exerciseInput.id, null))
        logger.debug(
            "$CLASS_NAME: Completed exercise as part of a program: ${properties[scope]?.toLog()}",
        )
    }

    private suspend fun completeMultiStepInProgram(scope: CoroutineScope) {
        val moduleId = properties.getModuleId()
        val programId = properties.getProgramId()
        val multiStepId = properties.getMultiStepId()
        // toMap takes copies, so the request is built from the buffers as they are at this moment.
        val multiStepTextInputs = multiStepProgressTextInputs?.toMap() ?: emptyMap()
        val multistepChoices = multiStepProgressChoices?.toMap() ?: emptyMap()
        val exerciseInput = when {
            // Text answers take precedence: if both buffers hold entries, the choice answers are
            // not sent.
            multiStepTextInputs.isNotEmpty() -> {
                ExerciseInput.createMultipleTextInput(
                    multiStepId = multiStepId,
                    userInputs = multiStepTextInputs,
                )
            }

            multistepChoices.isNotEmpty() -> {
                ExerciseInput.createMultipleChoice(multiStepId, multistepChoices)
            }

            else -> {
                logger.debug("$CLASS_NAME: tried to complete MultiStep in Program but all the steps were skipped")
                // Used when every step was skipped, so the multi-step is still completed with a
                // default input.
                ExerciseInput.createDefaultMultistep(multiStepId)
            }
        }
        contentUseCase.completeProgramExercise(
            exerciseInput = exerciseInput,
            moduleId = moduleId,
            programId = programId,
        )
        logger.debug(
            "$CLASS_NAME: Completed multi-step exercise as part of a program: ${properties[scope]?.toLog()}",
        )
    }

    private suspend fun completeExerciseInModule(
        scope: CoroutineScope,
        contentToSave: ExerciseCompleted,
    ) {
        // Uses the module's uuid, which exists only if the Module entry was the one started in
        // startContentIfNotStarted.
        val moduleUuid = properties.getModuleUuid()
        contentUseCase.completeModuleExercise(
            exerciseInput = contentToSave.exerciseInput,
            moduleUuid = moduleUuid,
        )
        logger.debug(
            "$CLASS_NAME: Completed exercise as part of a standalone module: ${properties[scope]?.toLog()}",
        )

        // The analytics event is sent only after the backend call returns, so a failed call sends
        // no event.
        eventTracker.logEvent(Event.ModuleExerciseFinished(properties.getModuleId(), contentToSave.exerciseInput.id))
    }

    private suspend fun completeMultiStepInModule(scope: CoroutineScope) {
        val multiStepId = properties.getMultiStepId()
        val multiStepTextInputs = multiStepProgressTextInputs?.toMap() ?: emptyMap()
        val multistepChoices = multiStepProgressChoices?.toMap() ?: emptyMap()
        val exerciseInput = when {
            multiStepTextInputs.isNotEmpty() -> {
                // The same precedence applies here: text answers are sent before choices, with a
                // default input when both buffers are empty.
                ExerciseInput.createMultipleTextInput(multiStepId, multiStepTextInputs)
            }

            multistepChoices.isNotEmpty() -> {
                ExerciseInput.createMultipleChoice(multiStepId, multistepChoices)
            }

            else -> {
                logger.debug("$CLASS_NAME: Completed MultiStep as part of a standalone module but there is no content to save")
                ExerciseInput.createDefaultMultistep(multiStepId)
            }
        }

        val moduleUuid = properties.getModuleUuid()
        contentUseCase.completeModuleExercise(
            exerciseInput = exerciseInput,
            moduleUuid = moduleUuid,
        )
        logger.debug(
            "$CLASS_NAME: Completed multi-step exercise as part of a standalone module: ${properties[scope]?.toLog()}" +
                "\n content stored is: $exerciseInput",
        )
    }

    private suspend fun completeStandaloneModule(scope: CoroutineScope) {
        val moduleUuid = properties.getModuleUuid()
        val moduleId = properties.getModuleId()
        // Completes the module as a whole. The module completion event is logged only after this
        // call returns.
        contentUseCase.completeStandaloneModule(moduleUuid)
        logger.debug("$CLASS_NAME: Completed standalone module: ${properties[scope]?.toLog()}")
        eventTracker.logEvent(Event.ModuleCompleted(moduleId))
    }

    private suspend fun completeMultiStepExercise(scope: CoroutineScope) {
        val multiStepId = properties.getMultiStepId()
        // Throws CompletionException unless the MultiStep entry was started and therefore holds a
        // uuid.
        val multiStepUuid = properties.getMultiStepUuid()
        val multiStepTextInputs = multiStepProgressTextInputs?.toMap() ?: emptyMap()
        val multistepChoices = multiStepProgressChoices?.toMap() ?: emptyMap()

        val exerciseInput = when {
            multiStepTextInputs.isNotEmpty() -> {
                ExerciseInput.createMultipleTextInput(multiStepId, multiStepTextInputs)
            }

            multistepChoices.isNotEmpty() -> {
                ExerciseInput.createMultipleChoice(multiStepId, multistepChoices)
            }

            else -> {
                // With no buffered answers, the fallback input is built from the multi-step uuid,
                // not its id as in the other completion paths.
                ExerciseInput.createMeditation(multiStepUuid)
            }
        }
        contentUseCase.completeStandaloneExercise(multiStepUuid, exerciseInput)
        logger.debug("$CLASS_NAME: Multi-step exercise completed. ${properties[scope]?.toLog()}")
        // The event uses the id of whichever input was built above.
        eventTracker.logEvent(Event.ToolExerciseFinished(exerciseInput.id))
    }

    private fun updateMultiStepProgress(contentToSave: ContentProgressModel) {
        if (contentToSave is ExerciseCompleted) {
            // Keyed by the most recently registered Exercise entry; throws CompletionException if
            // there is none, which nextStep turns into a NavigationError.
            val exerciseId = properties.getExerciseId()
            val exerciseInput = contentToSave.exerciseInput
            when {
                // A second answer for the same exercise id overwrites the first. Text input wins
                // over choice, and an exercise with neither stores nothing.
                exerciseInput.userInput.isNotEmpty() -> multiStepProgressTextInputs?.put(
                    exerciseId,
                    exerciseInput.userInput,
                )

                exerciseInput.choice.isNotEmpty() -> multiStepProgressChoices?.put(
                    exerciseId,
                    exerciseInput.choice,
                )

                else -> return
            }
        }
    }

    /**
     * The maps are emptied but not set back to null, so later answers are still buffered without
     * another content start.
     */
    private fun cleanUpMultiStepProgress() {
        multiStepProgressTextInputs?.clear()
        multiStepProgressChoices?.clear()
        logger.debug("$CLASS_NAME: Multi-step text-input progress cleaned: $multiStepProgressTextInputs and choices: $multiStepProgressChoices")
    }

    companion object {
        /**
         * Used as the prefix of every log line and exception message in this class.
         */
        const val CLASS_NAME = "StepNavigationCoordinator"
    }

    private fun Map<CoroutineScope, NavigationProperties>.toLog() =
        values.map { it.toLog() }

    private fun NavigationProperties.toLog() =
        "Type: $navigationType, Id: $contentId, Uuid: $contentUuid"

    /**
     * Each of these lookups takes the most recently registered entry of one type and throws
     * CompletionException when that type is absent or, for the uuid lookups, when its uuid was
     * never set.
     */
    private fun Map<CoroutineScope, NavigationProperties>.getExerciseId(): String {
        return this.values.lastOrNull { it.navigationType == Exercise }?.contentId
            ?: throw CompletionException("$CLASS_NAME: exerciseId was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getExerciseUuid(): String {
        return this.values.lastOrNull { it.navigationType == Exercise }?.contentUuid
            ?: throw CompletionException("$CLASS_NAME: exerciseUuid was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getMultiStepId(): String {
        return this.values.lastOrNull { it.navigationType == MultiStep }?.contentId
            ?: throw CompletionException("$CLASS_NAME: multi-step id was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getMultiStepUuid(): String {
        return this.values.lastOrNull { it.navigationType == MultiStep }?.contentUuid
            ?: throw CompletionException("$CLASS_NAME: multi-step uuid was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getModuleId(): String {
        return this.values.lastOrNull { it.navigationType == Module }?.contentId
            ?: throw CompletionException("$CLASS_NAME: moduleId was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getModuleUuid(): String {
        return this.values.lastOrNull { it.navigationType == Module }?.contentUuid
            ?: throw CompletionException("$CLASS_NAME: moduleUuid was not provided")
    }

    private fun Map<CoroutineScope, NavigationProperties>.getProgramId(): String {
        return this.values.lastOrNull { it.navigationType == Program }?.contentId
            ?: throw CompletionException("$CLASS_NAME: programId was not provided")
    }

    /**
     * The first registered entry is the top of the hierarchy; throws NoSuchElementException on an
     * empty map.
     */
    private fun Map<CoroutineScope, NavigationProperties>.getHighestContentTypeInHierarchy() =
        values.first().navigationType

    private fun Map<CoroutineScope, NavigationProperties>.getFirstParentScope(): CoroutineScope {
        // Reads the properties field directly; every caller passes that same map as the receiver.
        val scopes = properties.keys.toList()
        if (scopes.isEmpty()) {
            throw NavigatorCoordinatorSetupException("Tried to get a scope from an empty list. You have to register one scope first.")
        }
        // Scopes that are no longer active are skipped, so a cancelled level cannot receive
        // events.
        val activeScopes = scopes.filter { it.isActive }
        return if (activeScopes.size > 1) {
            // Second-to-last active scope. Example: with four active scopes, index 4 - 2 = 2, the
            // third one.
            activeScopes[activeScopes.size - 2]
        } else {
            // With one active scope it is returned itself. With none, last() throws
            // NoSuchElementException, which the empty check above does not prevent.
            activeScopes.last()
        }
    }

    private fun trackStartEvent() {
        // Runs on every registration, so an event is sent each time a new level completes the
        // Exercise plus Module combination.
        val isTrackingExerciseLevel = properties.values.any { it.navigationType == Exercise }
        val isTrackingModuleLevel = properties.values.any { it.navigationType == Module }
        // No start event is sent unless both an Exercise and a Module entry are registered; the
        // event then depends on the top type.
        if (isTrackingExerciseLevel && isTrackingModuleLevel) {
            when (properties.getHighestContentTypeInHierarchy()) {
                Program -> {
                    eventTracker.logEvent(
                        Event.ProgramExerciseStarted(
                            trainingId = properties.getProgramId(),
                            moduleId = properties.getModuleId(),
                            exerciseId = properties.getExerciseId(),
                        ),
                    )
                }
                Module -> eventTracker.logEvent(Event.ModuleExerciseStarted(properties.getModuleId(), properties.getExerciseId()))
                MultiStep -> eventTracker.logEvent(Event.ToolExerciseOpened(properties.getMultiStepId()))
                else -> {}
            }
        }
    }

    /**
     * One entry per registered scope; contentUuid stays null until that level is the top one and
     * its content has been started.
     */
    data class NavigationProperties(
        val navigationType: NavigationType,
        val contentId: String,
        val navigationFlow: MutableSharedFlow<NavigationEvent>,
        val contentUuid: String? = null,
    )
}
