/*
 * Turns repository data into content cards, search results and version strings for the content
 * screens, and starts repository refreshes. The card flows map repository flows into cards.
 * Exercise cards come from a single source that merges the exercise list with the current user's
 * details, so favourites stay current. Refresh calls run their work as children of a
 * supervisorScope and suspend until that work ends. Related cards for a program are found by
 * looking up each related id in turn, with a fallback to cards that share the program's focus
 * topics.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.data.model.ContentResultItem
import com.evleno.app.shared.data.remote.repositories.ContentSearchRepository
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.ModuleRepository
import com.evleno.app.shared.data.remote.repositories.ProgramRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType
import com.evleno.app.shared.viewModel.data.content.ExerciseType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import org.kodein.di.instance

/**
 * Provides content cards, search results and content versions from the content repositories.
 */
class ContentOverviewInteractor(
    internal val exerciseRepository: ExerciseRepository,
    private val userRepository: UserRepository,
    internal val programRepository: ProgramRepository,
    internal val moduleRepository: ModuleRepository,
    private val contentSearchRepository: ContentSearchRepository,
) : ContentOverviewUseCase {

    /**
     * The user details flow marks the user's favourites on the exercises and re-emits the list
     * whenever user details change. Nothing is emitted until both flows have emitted at least once.
     */
    private suspend fun getExercises() = exerciseRepository.getExercises().combine(
        userRepository.getCurrentUserDetails(),
        exercisesFavouriteCombiner,
    )

    /**
     * Resolved lazily from the global Kodein container on first access, not when the class is
     * built.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * Results are ordered by priority, highest first, and the sort is stable, so results with
     * equal priority keep the repository's order. A missing subtype becomes an empty string.
     */
    override suspend fun searchForContent(keyword: String): List<ContentResultItem> =
        contentSearchRepository.searchForContent(keyword).sortedByDescending { it.priority }.map {
            ContentResultItem(
                contentType = it.contentType,
                contentSubType = it.type ?: "",
                contentId = it.id,
            )
        }

    /**
     * For Lesson, module and program refreshes run as sibling coroutines in a supervisorScope, so
     * one failing does not cancel the other. The Job returned is the block's last launch, the
     * program refresh, and it has already finished when this returns.
     */
    override suspend fun refreshContent(contentCategoryType: ContentCategoryType): Job = when (contentCategoryType) {
        ContentCategoryType.Reflection -> refreshContent(CardTypeShared.Tool)
        ContentCategoryType.Meditation -> refreshContent(CardTypeShared.Meditation)
        ContentCategoryType.Lesson -> supervisorScope {
            launch { refreshContent(CardTypeShared.Module) }
            launch { refreshContent(CardTypeShared.Program) }
        }
    }

    /**
     * supervisorScope waits for its child, so the returned Job is complete by the time the caller
     * gets it. For null, the three refreshes run one after another in one coroutine, so an
     * exception in one skips the ones after it. Other card types refresh nothing.
     */
    override suspend fun refreshContent(cardType: CardTypeShared?): Job = supervisorScope {
        launch {
            when (cardType) {
                CardTypeShared.Tool,
                CardTypeShared.Meditation -> exerciseRepository.refreshExercises()
                CardTypeShared.Module -> moduleRepository.refreshModules()
                CardTypeShared.Program -> programRepository.refreshProgramOverviews()
                null -> {
                    exerciseRepository.refreshExercises()
                    moduleRepository.refreshModules()
                    programRepository.refreshProgramOverviews()
                }
                else -> {}
            }
        }
    }

    /**
     * Null and any category not listed fall into the else branch and refresh nothing. For Lesson,
     * program progress is refreshed only after module progress has finished.
     */
    override suspend fun refreshContentProgress(contentCategoryType: ContentCategoryType?): Job = supervisorScope {
        launch {
            when (contentCategoryType) {
                ContentCategoryType.Reflection,
                ContentCategoryType.Meditation -> exerciseRepository.refreshExerciseProgresses()
                ContentCategoryType.Lesson -> {
                    moduleRepository.refreshModuleProgresses()
                    programRepository.refreshProgramProgress()
                }
                else -> {}
            }
        }
    }

    /**
     * Card types without a mapping get a flow that completes without emitting.
     */
    override suspend fun getContent(
        cardType: CardTypeShared
    ): Flow<List<ContentCard>> = when (cardType) {
        CardTypeShared.Tool -> getContentCardForTools()
        CardTypeShared.Meditation -> getContentCardForMeditations()
        CardTypeShared.Program -> getContentCardForPrograms()
        CardTypeShared.Module -> getContentCardForModules()
        else -> emptyFlow()
    }

    override suspend fun getContent(
        contentCategoryType: ContentCategoryType
    ): Flow<List<ContentCard>> = when (contentCategoryType) {
        ContentCategoryType.Reflection -> getContentCardForTools()
        ContentCategoryType.Meditation -> getContentCardForMeditations()
        ContentCategoryType.Lesson -> getContentCardForLessons()
    }

    /**
     * The Lesson version joins the module and program versions on two lines, so a change in either
     * changes the string. For example, module version 3 and program version 5 give "3", a newline
     * and then "5".
     */
    override suspend fun getContentVersion(contentCategoryType: ContentCategoryType): String = when (contentCategoryType) {
        ContentCategoryType.Reflection,
        ContentCategoryType.Meditation,
        -> exerciseRepository.getLocalVersion()

        ContentCategoryType.Lesson -> """
            |${moduleRepository.getLocalVersion()}
            |${programRepository.getLocalVersion()}
        """.trimMargin()
    }

    private suspend fun getContentCardForModules(): Flow<List<ContentCard.Module>> {
        return moduleRepository.getAllStandaloneModules().map { modules ->
            modules.map(ContentCard::fromModule)
        }
    }

    private fun getContentCardForPrograms(): Flow<List<ContentCard.Program>> {
        return programRepository.getAllTrainings().map { trainings ->
            trainings.map(ContentCard::fromTraining)
        }
    }

    /**
     * Returns a flow of ContentCard items representing all lessons.
     * This includes modules and programs.
     */
    private suspend fun getContentCardForLessons(): Flow<List<ContentCard>> {
        // Emits nothing until both sources have emitted. After that it emits on every update from
        // either source, with modules always listed before programs.
        return getContentCardForModules().combine(
            getContentCardForPrograms(),
        ) { modules, programs -> modules + programs }
    }

    private suspend fun getContentCardForMeditations(): Flow<List<ContentCard.Exercise>> {
        // Tools and meditations share the same exercise source and differ only by the type filter,
        // so both reflect favourite changes.
        return getExercises().map { exercises ->
            exercises
                .filter { it.type == CardTypeShared.Meditation.value }
                .map(ContentCard::fromMeditation)
        }
    }

    private suspend fun getContentCardForTools(): Flow<List<ContentCard.Exercise>> {
        return getExercises().map { exercises ->
            exercises
                .filter { it.type == ExerciseType.MultiStep.value }
                .map(ContentCard::fromTool)
        }
    }

    /**
     * Each related id is tried as an exercise, then a module, then a program, and the first match
     * wins. An exercise whose type is neither MultiStep nor Meditation yields null, so that id
     * falls through to the module and program lookups. Ids that match nothing are dropped. The
     * default cards are used only when no id produced a card.
     */
    override suspend fun getRelatedContentCardsForProgram(programId: String): List<ContentCard> {
        val program = programRepository.getSingleTraining(programId)

        return program.relatedContent.mapNotNull { contentId ->
            exerciseRepository.getSingleExerciseOrNull(contentId)?.let { exercise ->
                when (exercise.type) {
                    ExerciseType.MultiStep.value -> ContentCard.fromTool(exercise)
                    CardTypeShared.Meditation.value -> ContentCard.fromMeditation(exercise)
                    else -> null
                }
            } ?: moduleRepository.getSingleModuleOrNull(contentId)?.let {
                ContentCard.fromModule(it)
            } ?: programRepository.getSingleTrainingOrNull(contentId)?.let {
                ContentCard.fromTraining(it)
            }
        }.ifEmpty {
            // default content based off focus topics
            getDefaultCards(program.id, program.focusTopics)
        }
    }

    /**
     * The current program is removed before the limit of three is applied, so it never takes a
     * slot. The same holds for exercises of other types, which are filtered out first. At most
     * nine cards result.
     */
    private suspend fun getDefaultCards(
        programId: String,
        programFocusTopics: List<String>,
    ): List<ContentCard> {
        val defaultPrograms = programRepository
            .getProgramsByFocusTopics(programFocusTopics)
            .filterNot { it.id == programId }
            .map(ContentCard::fromTraining)
            .take(3)

        val modules = moduleRepository.getStandaloneModulesByFocusTopics(programFocusTopics)
            .map(ContentCard::fromModule)
            .take(3)

        val exercises = exerciseRepository.getExercisesByFocusTopics(programFocusTopics)
            .mapNotNull { exercise ->
                when (exercise.type) {
                    ExerciseType.MultiStep.value -> ContentCard.fromTool(exercise)
                    CardTypeShared.Meditation.value -> ContentCard.fromMeditation(exercise)
                    else -> null
                }
            }
            .take(3)

        // Programs, modules and exercises are mixed in a new random order on each call.
        return (defaultPrograms + modules + exercises).shuffled()
    }
}
