/*
 * Models the follow-up options a user can pick after choosing a session focus. There are three
 * sealed families of singleton objects, and each object carries a fixed key string in value and
 * display text resolved through Platform and SharedRes. getListFromSessionFocus maps the chosen
 * SessionFocus entries to the family of options to offer, and text labels each option. fromValue
 * turns a stored key back into its object. title and subtitle depend only on the family, so all
 * members of one family share them.
 */
package com.evleno.app.shared.data.model.sessionBooking

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import kotlinx.serialization.Serializable

@Serializable
sealed class SessionSubFocus {

    /**
     * Set once per object when that singleton is first created, so the string is resolved at that
     * moment and kept afterwards. `when (this)` sees the concrete subclass because the subclass
     * instance already exists while this base initializer runs. Every subclass belongs to one of
     * the three families, so no else branch is needed.
     */
    val title: String =
        when (this) {
            is Stress -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_title)
            is Work -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_title)

            is WorkAndStress ->
                Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_and_stress_title)
        }

    /**
     * Resolved once per object in the same way as title, picking the family's subtitle instead.
     */
    val subtitle: String =
        when (this) {
            is Stress -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_subtitle)
            is Work -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_subtitle)
            is WorkAndStress ->
                Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_and_stress_subtitle)
        }

    /**
     * Unlike title and subtitle, this is a getter, so each access calls getString again. Names
     * such as Stress.Work and Work.Stress refer to nested objects, not to the sibling family
     * classes: Stress.Work is the Stress option about work, and Work.Stress is the Work option
     * about stress.
     */
    val text: String
        get() {
            return when (this) {
                Stress.Work -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_option_work)
                Stress.Personal -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_option_personal)
                Stress.Both -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_option_both)
                Stress.NotSure -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_stress_option_not_sure)

                Work.Conflicts -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_option_conflicts)
                Work.Stress -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_option_stress)
                Work.Satisfaction -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_option_satisfaction)
                Work.NewPosition -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_option_new_position)
                Work.NextCareer -> Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_option_next_career)

                WorkAndStress.Environment ->
                    Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_and_stress_option_environment)
                WorkAndStress.Personal ->
                    Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_and_stress_option_personal)
                WorkAndStress.Both ->
                    Platform().getString(SharedRes.strings.questionnaire_session_sub_focus_work_and_stress_option_both)
            }
        }

    /**
     * Each object supplies this key through its family's constructor, and fromValue matches on it.
     * If two keys were ever equal, fromValue would return whichever object it checks first.
     */
    abstract val value: String

    @Serializable
    sealed class Stress(override val value: String) : SessionSubFocus() {
        @Serializable
        object Work : Stress("sessions.flow_areas.focus.stress.job_enviroment") // Stress due to job environment

        @Serializable
        object Personal : Stress("sessions.flow_areas.focus.stress.personal_reasons") // Personal reasons

        @Serializable
        object Both : Stress("sessions.flow_areas.focus.stress.work_and_private") // Work & Private

        @Serializable
        object NotSure : Stress("sessions.flow_areas.focus.stress.dont_know") // Don't know

        companion object {
            /**
             * Builds a new list on each access, in the order written here; this list is what
             * getListFromSessionFocus returns for a Stress-only selection.
             */
            val all: List<SessionSubFocus>
                get() = listOf(Work, Personal, Both, NotSure)
        }
    }

    // For work subFoci
    @Serializable
    sealed class Work(override val value: String) : SessionSubFocus() {
        @Serializable
        object Stress : Work("sessions.flow_areas.focus.work.stress") // Stress

        @Serializable
        object Conflicts : Work("sessions.flow_areas.focus.work.conflicts") // Conflicts

        @Serializable
        object Satisfaction : Work("sessions.flow_areas.focus.work.unsatisfied") // Satisfaction

        @Serializable
        object NextCareer : Work("sessions.flow_areas.focus.work.coaching") // Next career coaching

        @Serializable
        object NewPosition : Work("sessions.flow_areas.focus.work.new_job_coaching") // New Position coaching

        companion object {
            /**
             * The order starts with Conflicts and puts NewPosition before NextCareer, which
             * differs from the declaration order of the objects above.
             */
            val all: List<SessionSubFocus>
                get() = listOf(Conflicts, Stress, Satisfaction, NewPosition, NextCareer)
        }
    }

    // For work and Stress subFoci
    @Serializable
    sealed class WorkAndStress(override val value: String) : SessionSubFocus() {
        @Serializable
        object Environment : WorkAndStress("sessions.flow_areas.focus.work_stress.stress_due_to_work") // Stress due to job environment

        @Serializable
        object Personal : WorkAndStress("sessions.flow_areas.focus.work_stress.personal_reasons") // Personal reasons

        @Serializable
        object Both : WorkAndStress("sessions.flow_areas.focus.work_stress.career_coaching") // Career coaching

        companion object {
            /**
             * Returned by getListFromSessionFocus when both Stress and WorkChallenge are selected.
             */
            val all: List<SessionSubFocus>
                get() = listOf(Environment, Personal, Both)
        }
    }

    companion object {
        /**
         * Compares the key exactly and case-sensitively against each object's value, and any
         * string that matches none returns null. Example: "sessions.flow_areas.focus.work.stress"
         * returns Work.Stress.
         */
        fun fromValue(subFocusValue: String): SessionSubFocus? {
            return when (subFocusValue) {
                Stress.Work.value -> Stress.Work
                Stress.Personal.value -> Stress.Personal
                Stress.Both.value -> Stress.Both
                Stress.NotSure.value -> Stress.NotSure

                Work.Stress.value -> Work.Stress
                Work.Conflicts.value -> Work.Conflicts
                Work.Satisfaction.value -> Work.Satisfaction
                Work.NextCareer.value -> Work.NextCareer
                Work.NewPosition.value -> Work.NewPosition

                WorkAndStress.Environment.value -> WorkAndStress.Environment
                WorkAndStress.Personal.value -> WorkAndStress.Personal
                WorkAndStress.Both.value -> WorkAndStress.Both

                else -> null
            }
        }

        /**
         * Checks the combined case first, because the Stress-only branch would otherwise catch a
         * list holding both foci. Other SessionFocus entries and duplicates have no effect on the
         * result. Example: [Stress, WorkChallenge] gives the three WorkAndStress options and
         * [WorkChallenge] gives the five Work options. An empty list, or one with neither focus,
         * gives an empty list.
         */
        fun getListFromSessionFocus(sessionFocuses: List<SessionFocus>): List<SessionSubFocus> {
            return when {
                // get subFoci of Stress and Work because both are included in sessionFocuses
                sessionFocuses.contains(SessionFocus.Stress)
                    && sessionFocuses.contains(SessionFocus.WorkChallenge) -> {
                    // This return leaves the function directly; only the else branch produces its
                    // result as the value of the when expression.
                    return WorkAndStress.all
                }
                // get subFoci of Stress
                sessionFocuses.contains(SessionFocus.Stress) -> {
                    return Stress.all
                }

                // get subFoci of WorkChallenge
                sessionFocuses.contains(SessionFocus.WorkChallenge) -> {
                    return Work.all
                }

                else -> {
                    emptyList()
                }
            }
        }
    }
}
