/*
 * Filtering categories shown as pills. Each holds the raw value used to match content, a localized
 * label and the strings sent for tracking. Card types that are not categories themselves are
 * folded into one of the three by fromContentCardTypeToFilteringCategory.
 */
package com.evleno.app.shared.viewModel.data.content

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class ContentCategoryType(val value: String) {
    object Lesson : ContentCategoryType("lesson")
    object Meditation : ContentCategoryType("meditation")
    /**
     * Reflection's raw value is tool, the same string as CardTypeShared.Tool.
     */
    object Reflection : ContentCategoryType("tool")

    fun getText(): String {
        return when (this) {
            Reflection -> SharedRes.strings.content_type_filtering_pill_reflection
            Meditation -> SharedRes.strings.content_type_filtering_pill_meditation
            Lesson -> SharedRes.strings.content_type_filtering_pill_lesson
        }.let { Platform().getString(it) }
    }

    /**
     * Lesson maps to skills. The others append s to value, so Meditation gives meditations and
     * Reflection gives tools.
     */
    fun toTrackingValue(): String {
        return when (this) {
            Lesson -> "skills"
            else -> "${this.value}s"
        }
    }

    fun toTrackingSubpageString(): String {
        return when (this) {
            Lesson -> "/skills"
            Meditation -> "/meditations"
            Reflection -> "/toolkit"
        }
    }

    companion object {

        const val VALUE_ALL = "all"
        /**
         * Same string as CardTypeShared.Roundtable.value.
         */
        const val ROUNDTABLES = "roundtables"


        /**
         * Matches on raw value, so tool gives Reflection. Any other string, VALUE_ALL included,
         * gives null.
         */
        fun fromValue(value: String): ContentCategoryType? {
            return when (value) {
                Lesson.value -> Lesson
                Meditation.value -> Meditation
                Reflection.value -> Reflection
                else -> null
            }
        }

        /**
         * This method is used to determine which category pill should get selected
         * when a general card is selected that isn't in itself a category from the list (i.e Program / Module / Roundtable)
         */
        fun fromContentCardTypeToFilteringCategory(cardTypeShared: String): ContentCategoryType {
            // Any string other than the Tool or Meditation card values, including roundtables and
            // unknown input, falls back to Lesson.
            return when (cardTypeShared) {
                CardTypeShared.Tool.value -> Reflection
                CardTypeShared.Meditation.value -> Meditation
                CardTypeShared.Module.value,
                CardTypeShared.Program.value -> Lesson

                else -> Lesson
            }
        }

        fun getAllText(): String {
            return Platform().getString(SharedRes.strings.tools_list_category_all_text)
        }
    }
}
