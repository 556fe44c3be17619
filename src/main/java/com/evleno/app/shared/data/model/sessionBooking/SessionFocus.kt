/*
 * Models the fixed set of topics a session can focus on, each a singleton that carries a key
 * string. fromValues turns incoming key strings into these objects and drops any that match
 * nothing. getText turns an object into its localized label through a shared string resource.
 * getAllSessionFocuses lists all eighteen objects in one fixed order. None of these methods hold
 * state, so they can be called in any order.
 */
package com.evleno.app.shared.data.model.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * The value key is only used for matching in fromValues; getText does not read it and picks its
 * label by object identity instead.
 */
sealed class SessionFocus(val value: String) {
    object WorkChallenge : SessionFocus("sessions.flow_areas.focus_work_performance")
    object Stress : SessionFocus("sessions.flow_areas.focus_stress")
    object Anxiety : SessionFocus("sessions.flow_areas.focus_anxiety")
    object FuturePlanning : SessionFocus("sessions.flow_areas.focus_future_planning")
    object Relationships : SessionFocus("sessions.flow_areas.focus_relationships")
    object SelfPerception : SessionFocus("sessions.flow_areas.focus_self_perception")
    object Diversity : SessionFocus("sessions.flow_areas.focus_diversity")
    object SuddenEvent : SessionFocus("sessions.flow_areas.focus_life_challenges")
    object Grief : SessionFocus("sessions.flow_areas.focus_grief")
    object Addiction : SessionFocus("sessions.flow_areas.focus_addiction")
    object Intimate : SessionFocus("sessions.flow_areas.focus_intimate")
    object Mood : SessionFocus("sessions.flow_areas.focus_mood.change")
    object Insecurities : SessionFocus("sessions.flow_areas.focus_insecurities")
    object Family : SessionFocus("sessions.flow_areas.focus_family")
    object Management : SessionFocus("sessions.flow_areas.focus_management")
    object Neurodiversity : SessionFocus("sessions.flow_areas.focus_neurodiversity")
    object Discrimination : SessionFocus("sessions.flow_areas.focus_discrimination")
    object Sleep : SessionFocus("sessions.flow_areas.focus_sleep")

    /**
     * The when has no else branch and covers every subclass, so adding a new object fails to
     * compile until it gets a label here. A new Platform is built on every call to resolve the
     * string.
     */
    fun getText(): String {
        return Platform().getString(when (this) {
            WorkChallenge -> SharedRes.strings.questionnaire_session_focus_option_work
            Stress -> SharedRes.strings.questionnaire_session_focus_option_stress
            Anxiety -> SharedRes.strings.questionnaire_session_focus_option_anxiety
            FuturePlanning -> SharedRes.strings.questionnaire_session_focus_option_planning
            Relationships -> SharedRes.strings.questionnaire_session_focus_option_relationships
            SelfPerception -> SharedRes.strings.questionnaire_session_focus_option_perception
            Diversity -> SharedRes.strings.questionnaire_session_focus_option_diversity
            SuddenEvent -> SharedRes.strings.questionnaire_session_focus_option_event
            Grief -> SharedRes.strings.questionnaire_session_focus_option_grief
            Addiction -> SharedRes.strings.questionnaire_session_focus_option_adiction
            Intimate -> SharedRes.strings.questionnaire_session_focus_option_intimate
            Mood -> SharedRes.strings.questionnaire_session_focus_option_mood
            Insecurities -> SharedRes.strings.questionnaire_session_focus_option_insecurities
            Family -> SharedRes.strings.questionnaire_session_focus_option_family
            Management -> SharedRes.strings.questionnaire_session_focus_option_management
            Neurodiversity -> SharedRes.strings.questionnaire_session_focus_option_neurodiversity
            Discrimination -> SharedRes.strings.questionnaire_session_focus_option_discrimination
            Sleep -> SharedRes.strings.questionnaire_session_focus_option_sleep
        })
    }

    companion object {
        /**
         * Matching is exact and case-sensitive. Input order and duplicates are kept, so
         * ["sessions.flow_areas.focus_stress", "x", "sessions.flow_areas.focus_stress"] gives
         * [Stress, Stress]. An empty input gives an empty list.
         */
        fun fromValues(focusValues: List<String>): List<SessionFocus> {
            val focusList: MutableList<SessionFocus> = mutableListOf()
            focusValues.forEach {
                // Unknown values are skipped
                val sessionFocus = when (it) {
                    WorkChallenge.value -> WorkChallenge
                    Stress.value -> Stress
                    Anxiety.value -> Anxiety
                    FuturePlanning.value -> FuturePlanning
                    Relationships.value -> Relationships
                    SelfPerception.value -> SelfPerception
                    Diversity.value -> Diversity
                    SuddenEvent.value -> SuddenEvent
                    Grief.value -> Grief
                    Addiction.value -> Addiction
                    Intimate.value -> Intimate
                    Mood.value -> Mood
                    Insecurities.value -> Insecurities
                    Family.value -> Family
                    Management.value -> Management
                    Neurodiversity.value -> Neurodiversity
                    Discrimination.value -> Discrimination
                    Sleep.value -> Sleep
                    else -> null
                }
                // Only a matched focus reaches the list; a null from the else branch is passed
                // over without adding anything.
                sessionFocus?.let {
                    focusList.add(sessionFocus)
                }
            }

            // The mutable list is returned as a read-only List, so callers receive it through an
            // interface with no add or remove.
            return focusList
        }

        /**
         * A new list is built on each call. Nothing makes the compiler check this list, so a new
         * object must be added here by hand, unlike in getText.
         */
        fun getAllSessionFocuses(): List<SessionFocus> {
            return listOf(
                WorkChallenge, Stress, Anxiety,
                FuturePlanning, Relationships, SelfPerception, Diversity,
                SuddenEvent, Grief, Addiction, Intimate,
                Mood, Insecurities, Family, Management,
                Neurodiversity, Discrimination, Sleep
            )
        }
    }
}
