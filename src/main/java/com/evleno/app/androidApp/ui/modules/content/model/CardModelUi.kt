/*
 * Turns shared-layer ContentCard values into flat display models for content cards.
 * fromContentCard dispatches on the card's subtype (Exercise, Program or Module) to one private
 * builder per subtype. Each builder copies the text, thumbnail, focus topics and favourite flag,
 * picks an icon, and builds durationTag through Platform().getString with a shared string
 * resource. Only program and module cards carry a progressModel; exercise cards leave it null, and
 * no builder sets hasNotes, so it keeps its false default.
 */
package com.evleno.app.androidApp.ui.modules.content.model

import android.content.Context
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.ContentCard
import com.evleno.app.shared.viewModel.data.content.CardTypeShared
import com.evleno.app.shared.viewModel.data.content.ExerciseType

data class CardModelUi(
    val text: String,
    val thumbnailUrl: String,
    val cardType: CardTypeShared,
    val icon: CardIcon = CardIcon.None,
    val durationTag: String,
    val focusTopicKeys: List<String>,
    val isFavourite: Boolean,
    val hasNotes: Boolean = false,
    val progressModel: ContentCard.ProgressModel? = null
) {
    enum class CardIcon { Pen, Headphones, Cube, None }
    companion object {
        /**
         * This when is used as an expression without an else branch, so it compiles only while its
         * three branches cover every ContentCard subtype. A new subtype needs its own branch and
         * builder.
         */
        fun fromContentCard(contentCard: ContentCard, context: Context): CardModelUi {
            return when (contentCard) {
                is ContentCard.Exercise -> fromExercise(contentCard, context)
                is ContentCard.Program -> fromProgram(contentCard, context)
                is ContentCard.Module -> fromModule(contentCard, context)
            }
        }

        private fun fromExercise(
            exerciseCard: ContentCard.Exercise,
            context: Context
        ): CardModelUi {
            // Only these five exercise types get firstTagText wrapped in the duration-tag format,
            // so Audio shows the formatted text. Any other type shows the raw firstTagText
            // unchanged.
            val cardHasDurationTag = exerciseCard.exerciseType in listOf(
                ExerciseType.Meditation,
                ExerciseType.Reflection,
                ExerciseType.Audio,
                ExerciseType.TextInput,
                ExerciseType.MultiStep
            )
            return CardModelUi(
                text = exerciseCard.text,
                thumbnailUrl = exerciseCard.thumbnailUrl,
                cardType = exerciseCard.cardType,
                icon = when (exerciseCard.exerciseType) {
                    // Only audio exercises get an icon. None of the three builders here ever
                    // chooses Pen.
                    ExerciseType.Audio -> CardIcon.Headphones
                    else -> CardIcon.None
                },
                durationTag = if (cardHasDurationTag) {
                    Platform().getString(SharedRes.strings.content_card_duration_tag_format, listOf(exerciseCard.firstTagText))
                } else exerciseCard.firstTagText,
                focusTopicKeys = exerciseCard.focusTopics,
                isFavourite = exerciseCard.isFavourite
            )
        }

        /**
         * The card type is fixed to Program instead of being read from the card. The tag uses the
         * lesson-number string with progressModel.totalStepsCount rather than firstTagText.
         */
        private fun fromProgram(programCard: ContentCard.Program, context: Context): CardModelUi =
            CardModelUi(
                text = programCard.text,
                thumbnailUrl = programCard.thumbnailUrl,
                cardType = CardTypeShared.Program,
                icon = CardIcon.Cube,
                durationTag = Platform().getString(SharedRes.strings.content_lesson_number_viceversa, listOf(programCard.progressModel.totalStepsCount)),
                focusTopicKeys = programCard.focusTopics,
                isFavourite = programCard.isFavourite,
                progressModel = programCard.progressModel
            )

        /**
         * Module cards always format firstTagText with the duration format and pass their
         * progressModel through.
         */
        private fun fromModule(moduleCard: ContentCard.Module, context: Context): CardModelUi =
            CardModelUi(
                text = moduleCard.text,
                thumbnailUrl = moduleCard.thumbnailUrl,
                cardType = moduleCard.cardType,
                icon = CardIcon.None,
                durationTag = Platform().getString(SharedRes.strings.content_card_duration_tag_format, listOf(moduleCard.firstTagText)),
                focusTopicKeys = moduleCard.focusTopics,
                isFavourite = moduleCard.isFavourite,
                progressModel = moduleCard.progressModel
            )
    }
}
