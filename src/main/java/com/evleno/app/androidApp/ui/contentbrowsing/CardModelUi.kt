/*
 * Converts shared tool and training card models into one Android-side card model, resolving
 * display strings through a Context. Both factory functions use one tag translation table, so raw
 * tag keys become localized labels and unrecognized keys are shown as-is. Tool cards get a type
 * label from their exercise type. Training cards are fixed to the journey content type and keep
 * their progress.
 */
package com.evleno.app.androidApp.ui.contentbrowsing

import android.content.Context

import com.evleno.app.androidApp.R
import com.evleno.app.shared.data.model.CardUiModelShared
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.viewModel.data.ContentType

data class CardModelUi(
    val text: String,
    val thumbnailUrl: String,
    val contentType: ContentType,
    val firstTagText: String,
    val secondaryTagText: String,
    val tagList: List<String>,
    val isFavourite: Boolean?,
    val hasNotes: Boolean = false,
    val progressModel: CardUiModelShared.ProgressModel? = null,
) {
    companion object {
        /**
         * Maps raw tag keys to string resources. Several spellings, such as "habits" and
         * "healthy-habits", resolve to the same label. A tag missing from this map, for example
         * "yoga", is kept verbatim by both factories.
         */
        private val TAG_TRANSLATIONS = mapOf(
            "anxiety" to R.string.tools_list_category_anxiety,
            "body" to R.string.tools_list_category_body,
            "belonging" to R.string.tools_list_category_belonging,
            "emotions" to R.string.tools_list_category_emotions,
            "habits" to R.string.tools_list_category_habits,

            "healthy-habits" to R.string.tools_list_category_habits,

            "insecurities" to R.string.tools_list_category_insecurities,
            "leadership" to R.string.tools_list_category_leadership,
            "mindfulness" to R.string.tools_list_category_mindfulness,
            "productivity" to R.string.tools_list_category_productivity,
            "purpose" to R.string.tools_list_category_purpouse,
            "relationships" to R.string.tools_list_category_relationships,
            "resilience" to R.string.tools_list_category_resilience,
            "self_confidence" to R.string.tools_list_category_self_confidence,

            "self-perception" to R.string.tools_list_category_self_perception,

            "sleep" to R.string.tools_list_category_sleep,
            "stress" to R.string.tools_list_category_stress,
            "wl-balance" to R.string.tools_list_category_wl_balance,
        )

        /**
         * Leaves hasNotes false and progressModel null, because tool cards carry no progress. The
         * content type and isFavourite are copied straight from the shared card.
         */
        fun fromTool(cardUiModelTool: CardUiModelShared.ToolCard, context: Context) : CardModelUi {
            return CardModelUi(
                text = cardUiModelTool.text,
                thumbnailUrl = cardUiModelTool.thumbnailUrl,
                contentType = cardUiModelTool.contentType,
                firstTagText = cardUiModelTool.firstTagText,
                secondaryTagText = when (cardUiModelTool.singleExerciseType) {
                    // Only Audio gets the audio label; Written and every other exercise type fall
                    // back to the written label.
                    Tool.ToolType.Audio -> context.getString(R.string.home_recommended_tools_type_audio_tag)
                    Tool.ToolType.Written -> context.getString(R.string.home_recommended_tools_type_written_tag)
                    else -> context.getString(R.string.home_recommended_tools_type_written_tag)
                },
                tagList = cardUiModelTool.tagList.map { tag ->
                    TAG_TRANSLATIONS[tag]?.let { context.getString(it) } ?: tag
                },
                isFavourite = cardUiModelTool.isFavourite,
            )
        }

        /**
         * Always sets the content type to JOURNEY and isFavourite to false, whatever the shared
         * card holds. The secondary label formats the module count into a string resource, so a
         * training with 5 modules passes 5 as the format argument.
         */
        fun fromTraining(cardUiModelTraining: CardUiModelShared.TrainingCard, context: Context) : CardModelUi {
            return CardModelUi(
                text = cardUiModelTraining.text,
                thumbnailUrl = cardUiModelTraining.thumbnailUrl,
                contentType = ContentType.JOURNEY,
                firstTagText = cardUiModelTraining.firstTagText,
                secondaryTagText = context.getString(R.string.training_overview_module_number, cardUiModelTraining.progressModel.modulesCount),
                tagList = cardUiModelTraining.tagList.map { tag ->
                    TAG_TRANSLATIONS[tag]?.let { context.getString(it) } ?: tag
                },
                progressModel = cardUiModelTraining.progressModel,
                isFavourite = false
            )
        }

    }


}
