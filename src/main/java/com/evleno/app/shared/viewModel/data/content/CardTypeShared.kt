/*
 * Closed set of content card kinds. Each carries the raw string used to match card data and maps
 * to an analytics string and a localized filter pill label, which Platform resolves on every call.
 */
package com.evleno.app.shared.viewModel.data.content

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

sealed class CardTypeShared(val value: String) {
    object Module : CardTypeShared("module")
    object Program : CardTypeShared("program")
    object Roundtable : CardTypeShared("roundtables")
    object Meditation : CardTypeShared("meditation")
    object Tool : CardTypeShared("tool")

    /**
     * Tracking names differ from value for Module, which reports skill, and for Roundtable, which
     * drops the trailing s.
     */
    fun getTrackingString(): String {
        return when (this) {
            Meditation -> "meditation"
            Module -> "skill"
            Program -> "program"
            Roundtable -> "roundtable"
            Tool -> "tool"
        }
    }

    fun getTextForFilteringPill(): String {
        return when (this) {
            // Module and Program share the lesson label, and Tool is labelled as a reflection.
            Tool -> SharedRes.strings.content_type_filtering_pill_reflection
            Meditation -> SharedRes.strings.content_type_filtering_pill_meditation
            Module -> SharedRes.strings.content_type_filtering_pill_lesson
            Program -> SharedRes.strings.content_type_filtering_pill_lesson
            Roundtable -> SharedRes.strings.content_type_filtering_pill_roundtables
        }.let {
            Platform().getString(it)
        }
    }

    companion object {

        const val VALUE_ALL = "all"

        /**
         * Only the Module, Program, Meditation and Tool values match; any other string gives null.
         */
        fun fromValue(value: String): CardTypeShared? {
            return when (value) {
                Module.value -> Module
                Program.value -> Program
                Meditation.value -> Meditation
                Tool.value -> Tool
                else -> null
            }
        }

        fun getAllText(): String {
            return Platform().getString(SharedRes.strings.tools_list_category_all_text)
        }
    }
}
