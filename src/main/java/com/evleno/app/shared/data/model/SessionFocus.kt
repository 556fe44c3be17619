/*
 * Maps focus-area string keys to a closed set of singleton focus objects, each carrying its key in
 * value. fromValues turns a list of keys into the matching objects by exact string comparison. A
 * new object also needs a branch in fromValues, or its key will be dropped when converting.
 */
package com.evleno.app.shared.data.model

/**
 * Being sealed, every subtype is one of the objects below, so a when over SessionFocus can be
 * exhaustive.
 */
sealed class SessionFocus(val value: String) {
    object WorkChallenge: SessionFocus("sessions.flow_areas.focus_work_performance")
    object Stress: SessionFocus("sessions.flow_areas.focus_stress")
    object Anxiety: SessionFocus("sessions.flow_areas.focus_anxiety")
    object FuturePlanning: SessionFocus("sessions.flow_areas.focus_future_planning")
    object Relationships: SessionFocus("sessions.flow_areas.focus_relationships")
    object SelfPerception: SessionFocus("sessions.flow_areas.focus_self_perception")
    object Diversity: SessionFocus("sessions.flow_areas.focus_diversity")
    object SuddenEvent: SessionFocus("sessions.flow_areas.focus_life_challenges")
    object Grief: SessionFocus("sessions.flow_areas.focus_grief")
    object Addiction: SessionFocus("sessions.flow_areas.focus_addiction")
    object Intimate: SessionFocus("sessions.flow_areas.focus_intimate")
    object Lifestyle: SessionFocus("sessions.flow_areas.focus_healthy_lifestyle")
    object Mood: SessionFocus("sessions.flow_areas.focus_mood.change")
    object Insecurities: SessionFocus("sessions.flow_areas.focus_insecurities")
    object Covid19: SessionFocus("sessions.flow_areas.focus_covid")
    object Family: SessionFocus("sessions.flow_areas.focus_family")
    object Transcultural: SessionFocus("sessions.flow_areas.focus_intercultural")

    companion object {
        /**
         * Keeps input order and duplicates: ["sessions.flow_areas.focus_grief", "other",
         * "sessions.flow_areas.focus_grief"] gives [Grief, Grief]. Matching is case-sensitive, and
         * an empty list gives an empty list.
         */
        fun fromValues(focusValues: List<String>): List<SessionFocus> {
            return focusValues.mapNotNull { value ->
                when (value) {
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
                    Lifestyle.value -> Lifestyle
                    Mood.value -> Mood
                    Insecurities.value -> Insecurities
                    Covid19.value -> Covid19
                    Family.value -> Family
                    Transcultural.value -> Transcultural
                    else -> null
                }
            }
        }
    }
}
