/*
 * Models the focus topics a user can pick as a sealed set of singleton objects, each carrying the
 * string value that identifies it outside the app. Incoming strings become objects through
 * fromValue or fromValues. Each object yields display text through shortText or longText, which
 * look up a localized string resource through a new Platform on every read. The companion also
 * exposes the ordered list of topics to offer, and a separate "all" marker with its own label that
 * does not resolve to any topic.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * fromValue matches value exactly and case-sensitively, so "Sleep" or " sleep" resolves to null.
 */
sealed class Focus(val value: String) {
    object Sleep : Focus("sleep")
    object Emotions : Focus("emotions")
    object Anxiety : Focus("anxiety")
    object Stress : Focus("stress")
    object Productivity : Focus("productivity")
    object WorkLifeBalance : Focus("wl_balance")
    object Resilience : Focus("resilience")
    object Relationships : Focus("relationships")
    object SelfConfidence : Focus("self_confidence")
    object Leadership : Focus("leadership")
    object Mindfulness : Focus("mindfulness")
    object SelfDevelopment : Focus("self_development")
    object HealthyHabits : Focus("healthy_habits")
    object Body : Focus("body")
    object Insecurities : Focus("insecurities")   // Se sigue resolviendo desde su valor, pero no aparece en allFocusTopics

    companion object {
        /**
         * VALUE_ALL is not among the topic values, so fromValue("all") returns null; allText
         * supplies its label instead.
         */
        const val VALUE_ALL = "all"

        /**
         * Unknown strings are dropped rather than failing, while order and duplicates are kept:
         * ["sleep", "x", "sleep"] gives [Sleep, Sleep].
         */
        fun fromValues(focusValues: List<String>): List<Focus> {
            return focusValues.mapNotNull { value ->
                fromValue(value)
            }
        }

        /**
         * Unlike shortText and longText, this when has an else branch, so a newly added topic
         * object still compiles here but resolves to null until a branch is added.
         */
        fun fromValue(focusValue: String): Focus? {
            return when (focusValue) {
                Sleep.value -> Sleep
                Emotions.value -> Emotions
                Anxiety.value -> Anxiety
                Stress.value -> Stress
                Productivity.value -> Productivity
                WorkLifeBalance.value -> WorkLifeBalance
                Resilience.value -> Resilience
                Relationships.value -> Relationships
                SelfConfidence.value -> SelfConfidence
                Leadership.value -> Leadership
                Mindfulness.value -> Mindfulness
                SelfDevelopment.value -> SelfDevelopment
                HealthyHabits.value -> HealthyHabits
                Body.value -> Body
                Insecurities.value -> Insecurities
                else -> null
            }
        }

        /**
         * The getter builds a new list on each access, and its order is the display order rather
         * than the declaration order.
         */
        val allFocusTopics: List<Focus>
            get() = listOf(
                Anxiety, HealthyHabits, Productivity,
                Stress, Leadership, Relationships, SelfDevelopment,
                Emotions, Sleep, WorkLifeBalance, Resilience, Body, Mindfulness, SelfConfidence
            )

        /**
         * Returns null both for unknown values and for VALUE_ALL; for example, "wl_balance" yields
         * the WorkLifeBalance short label.
         */
        fun getShortTextFromValue(value: String): String? = fromValue(value)?.shortText

        /**
         * Recomputed on each read through a new Platform, so it follows the current localization.
         */
        val allText
            get() = Platform().getString(SharedRes.strings.tools_list_category_all_text)
    }

    /**
     * The when is exhaustive over the sealed subclasses and has no else, so adding a topic object
     * fails to compile until it gets a resource here and in longText.
     */
    val shortText: String
        get() = Platform().getString(
            when (this) {
                Sleep -> SharedRes.strings.tools_list_category_sleep
                Anxiety -> SharedRes.strings.tools_list_category_anxiety
                Body -> SharedRes.strings.tools_list_category_body
                Emotions -> SharedRes.strings.tools_list_category_emotions
                HealthyHabits -> SharedRes.strings.tools_list_category_habits
                Insecurities -> SharedRes.strings.tools_list_category_insecurities
                Leadership -> SharedRes.strings.tools_list_category_leadership
                Mindfulness -> SharedRes.strings.tools_list_category_mindfulness
                Productivity -> SharedRes.strings.tools_list_category_productivity
                Relationships -> SharedRes.strings.tools_list_category_relationships
                Resilience -> SharedRes.strings.tools_list_category_resilience
                SelfConfidence -> SharedRes.strings.tools_list_category_self_confidence
                SelfDevelopment -> SharedRes.strings.tools_list_category_self_development
                Stress -> SharedRes.strings.tools_list_category_stress
                WorkLifeBalance -> SharedRes.strings.tools_list_category_wl_balance
            }
        )

    /**
     * Mirrors the exhaustive mapping in shortText but selects the longer option resource for each
     * topic.
     */
    val longText: String
        get() =

            Platform().getString(
                when (this) {
                    Sleep -> SharedRes.strings.on_boarding_focus_option_sleep
                    Anxiety -> SharedRes.strings.on_boarding_focus_option_anxiety
                    Body -> SharedRes.strings.on_boarding_focus_option_body
                    Emotions -> SharedRes.strings.on_boarding_focus_option_mood
                    HealthyHabits -> SharedRes.strings.on_boarding_focus_option_healthy_habits
                    // Insecurities reutiliza el texto corto de la lista de tools
                    Insecurities -> SharedRes.strings.tools_list_category_insecurities
                    Leadership -> SharedRes.strings.on_boarding_focus_option_leadership
                    Mindfulness -> SharedRes.strings.on_boarding_focus_option_mind
                    Productivity -> SharedRes.strings.on_boarding_focus_option_productivity
                    Relationships -> SharedRes.strings.on_boarding_focus_option_relationships
                    Resilience -> SharedRes.strings.on_boarding_focus_option_resilience
                    SelfConfidence -> SharedRes.strings.on_boarding_focus_option_self_confidence
                    SelfDevelopment -> SharedRes.strings.on_boarding_focus_option_development
                    Stress -> SharedRes.strings.on_boarding_focus_option_stress
                    WorkLifeBalance -> SharedRes.strings.on_boarding_focus_option_wl_balance
                }
            )
}
