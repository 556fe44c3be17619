/*
 * Defines three content card variants that share common display fields, plus mappers that build
 * them from Module, Training and ExerciseDAL records. Each mapper copies titles, images and flags,
 * parses the creation and update times through Platform, and fixes the card type. Module and
 * Program cards also pack their progress counts into a ProgressModel. createDummy supplies a
 * placeholder Exercise for shelves that are still loading.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ExerciseType

private const val DEFAULT_CREATED_AT: Long = -9

/**
 * Sealed, so a when over ContentCard can cover Module, Program and Exercise without an else
 * branch.
 */
sealed class ContentCard {

    abstract val id: String
    abstract val text: String
    abstract val thumbnailUrl: String
    abstract val cardType: CardTypeShared
    /**
     * Holds the duration for modules, the time tag for exercises and an empty string for programs,
     * as set by the mappers below.
     */
    abstract val firstTagText: String
    abstract val focusTopics: List<String>
    abstract val createdAt: Long
    abstract val updatedAt: Long
    abstract val isFavourite: Boolean

    data class Module(
        override val id: String,
        override val text: String,
        override val thumbnailUrl: String,
        override val cardType: CardTypeShared,
        override val firstTagText: String,
        override val focusTopics: List<String>,
        override val createdAt: Long,
        override val updatedAt: Long,
        override val isFavourite: Boolean,
        val progressModel: ProgressModel
    ) : ContentCard()

    /**
     * Program also keeps updatedOn as the raw string alongside the parsed updatedAt.
     */
    data class Program(
        override val id: String,
        override val text: String,
        override val thumbnailUrl: String,
        override val cardType: CardTypeShared,
        override val firstTagText: String,
        override val focusTopics: List<String>,
        override val createdAt: Long,
        override val updatedAt: Long,
        override val isFavourite: Boolean,
        val progressModel: ProgressModel,
        val updatedOn: String
    ) : ContentCard()

    /**
     * Exercise has no ProgressModel; its completion is the single isCompleted flag instead.
     */
    data class Exercise(
        override val id: String,
        override val text: String,
        override val thumbnailUrl: String,
        override val cardType: CardTypeShared,
        override val firstTagText: String,
        override val focusTopics: List<String>,
        override val createdAt: Long,
        override val updatedAt: Long,
        override val isFavourite: Boolean,
        val exerciseType: ExerciseType,
        val introductionText: String,
        val isCompleted: Boolean
    ) : ContentCard()

    /**
     * Progress state shared by Module and Program cards. totalStepsCount and completedStepsCount
     * count exercises for a module and modules for a program.
     */
    data class ProgressModel(
        val hasStarted: Boolean,
        val isInProgress: Boolean,
        val progress: Float?,
        val completed: Boolean,
        val dateLastUsed: String,
        val totalStepsCount: Int,
        val completedStepsCount: Int
    ) {
        // True only when the item is neither in progress nor completed. hasStarted is not
        // consulted, so hasStarted = true with both flags false still yields true.
        val isNotStartedOrCompleted: Boolean
            get() = isInProgress.not() && completed.not()
    }

    companion object {

        /**
         * createdAt and updatedAt fall back to -9 whenever Platform().fromISOString returns null.
         */
        fun fromModule(module: com.evleno.app.shared.data.model.Module): ContentCard.Module {
            // ProgressModel is built positionally here, so the argument order must follow its
            // constructor. Swapping isInProgress and completed would still compile and silently
            // mix up the two flags.
            return ContentCard.Module(
                id = module.id,
                text = module.title,
                thumbnailUrl = module.imageUrl,
                cardType = CardTypeShared.Module,
                firstTagText = module.duration,
                focusTopics = module.focusTopics,
                createdAt = Platform().fromISOString(module.createdAt) ?: -9, // Handle null case
                updatedAt = Platform().fromISOString(module.updatedAt) ?: -9, // Handle null case
                isFavourite = module.isFavourite,
                progressModel = ContentCard.ProgressModel(
                    module.hasStarted,
                    module.isInProgress,
                    module.progress,
                    module.isCompleted,
                    module.dateLastUsed,
                    module.exercises.count(),
                    module.completedExercises
                )
            )
        }

        /**
         * Program cards take no tag text. training.updatedOn feeds updatedAt, dateLastUsed and
         * updatedOn alike, so all three change together.
         */
        fun fromTraining(training: Training): ContentCard.Program {
            return ContentCard.Program(
                id = training.id,
                text = training.title,
                thumbnailUrl = training.iconUrl,
                cardType = CardTypeShared.Program,
                firstTagText = "",
                focusTopics = training.focusTopics,
                createdAt = Platform().fromISOString(training.createdAt) ?: -9, // Handle null case
                updatedAt = Platform().fromISOString(training.updatedOn) ?: -9, // Handle null case
                isFavourite = training.isFavourite,
                progressModel = ContentCard.ProgressModel(
                    training.hasStarted,
                    training.isInProgress(),
                    training.progress,
                    training.completed,
                    training.updatedOn,
                    training.modulesCount,
                    training.completedModulesCount
                ),
                updatedOn = training.updatedOn
            )
        }

        /**
         * Meditation cards always get ExerciseType.Meditation, whatever the record's typeTag says.
         */
        fun fromMeditation(meditation: ExerciseDAL): ContentCard.Exercise {
            return ContentCard.Exercise(
                id = meditation.id,
                text = meditation.title,
                thumbnailUrl = meditation.imageURL,
                cardType = CardTypeShared.Meditation,
                firstTagText = meditation.timeTag,
                focusTopics = meditation.focusTopics,
                createdAt = Platform().fromISOString(meditation.createdAt) ?: -9, // Handle null case
                updatedAt = Platform().fromISOString(meditation.updatedAt) ?: -9, // Handle null case
                isFavourite = meditation.isFavourite,
                exerciseType = ExerciseType.Meditation,
                introductionText = meditation.introductionText,
                isCompleted = meditation.isCompleted

            )
        }

        /**
         * Differs from fromMeditation only in its card type and in deriving exerciseType from
         * tool.typeTag through ExerciseType.fromValue.
         */
        fun fromTool(tool: ExerciseDAL): ContentCard.Exercise {
            return ContentCard.Exercise(
                id = tool.id,
                text = tool.title,
                thumbnailUrl = tool.imageURL,
                cardType = CardTypeShared.Tool,
                firstTagText = tool.timeTag,
                focusTopics = tool.focusTopics,
                createdAt = Platform().fromISOString(tool.createdAt) ?: -9, // Handle null case
                updatedAt = Platform().fromISOString(tool.updatedAt) ?: -9, // Handle null case
                isFavourite = tool.isFavourite,
                exerciseType = ExerciseType.fromValue(tool.typeTag),
                introductionText = tool.introductionText,
                isCompleted = tool.isCompleted
            )
        }

        /**
         * Placeholder Exercise with an empty id and -9 timestamps. ContentCardsShelf.createLoading
         * fills a loading shelf with three of these.
         */
        fun createDummy(): Exercise {
            return Exercise(
                id = "",
                text = "dummy text",
                thumbnailUrl = "",
                cardType = CardTypeShared.Tool,
                firstTagText = "card tag",
                focusTopics = listOf(),
                createdAt = -9,
                updatedAt = -9,
                isFavourite = false,
                exerciseType = ExerciseType.Empty,
                introductionText = "",
                isCompleted = false
            )
        }
    }
}
