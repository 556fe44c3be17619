/*
 * Models the fixed set of sub-focus choices for a session as three sealed families of singleton
 * objects, each object carrying a unique string value. Callers first pick the family that fits the
 * chosen SessionFocus list with getListFromSessionFocus, then map a stored string back to its
 * object with fromValue. Each family's all getter returns its members in declaration order, and
 * the annotations let every type pass through kotlinx.serialization.
 */
package com.evleno.app.shared.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class SessionSubFocus {
    /**
     * The string that fromValue matches on, so renaming a value here breaks lookups of strings
     * already stored under the old one.
     */
    abstract val value: String

    companion object {
        /**
         * Branch order matters: with both Stress and WorkChallenge present, the combined family
         * wins, e.g. [Stress, WorkChallenge] gives the three WorkAndStress items, not Stress's
         * four. Any other SessionFocus values are ignored, and an empty or unmatched list yields
         * an empty list.
         */
        fun getListFromSessionFocus(sessionFocuses: List<SessionFocus>): List<SessionSubFocus> {
            return when {
                sessionFocuses.contains(SessionFocus.Stress) && sessionFocuses.contains(SessionFocus.WorkChallenge) -> {
                    WorkAndStress.all
                }

                sessionFocuses.contains(SessionFocus.Stress) -> {
                    Stress.all
                }

                sessionFocuses.contains(SessionFocus.WorkChallenge) -> {
                    Work.all
                }

                else -> {
                    emptyList()
                }
            }
        }

        /**
         * Exact, case-sensitive match across all twelve objects, whose values are distinct, so
         * each string maps to at most one object and anything else returns null.
         */
        fun fromValue(subFocusValue: String): SessionSubFocus? {
            return when (subFocusValue) {
                Stress.Work.value -> Stress.Work
                Stress.Personal.value -> Stress.Personal
                Stress.Both.value -> Stress.Both
                Stress.NotSure.value -> Stress.NotSure
                Work.Conflicts.value -> Work.Conflicts
                // Work.Stress is the object inside the Work family, not the Stress family used
                // above.
                Work.Stress.value -> Work.Stress
                Work.Satisfaction.value -> Work.Satisfaction
                Work.NewPosition.value -> Work.NewPosition
                Work.NextCareer.value -> Work.NextCareer
                WorkAndStress.Environment.value -> WorkAndStress.Environment
                WorkAndStress.Personal.value -> WorkAndStress.Personal
                WorkAndStress.Both.value -> WorkAndStress.Both
                else -> null
            }
        }
    }

    @Serializable
    sealed class Stress(override val value: String) : SessionSubFocus() {
        @Serializable
        object Work : Stress("sessions.flow_areas.focus.stress.job_enviroment")

        @Serializable
        object Personal : Stress("sessions.flow_areas.focus.stress.personal_reasons")

        @Serializable
        object Both : Stress("sessions.flow_areas.focus.stress.work_and_private")

        @Serializable
        object NotSure : Stress("sessions.flow_areas.focus.stress.dont_know")

        companion object {
            /**
             * A custom getter, so each access builds a new list rather than sharing one instance.
             */
            val all
                get(): List<SessionSubFocus> =
                    listOf(
                        Work,
                        Personal,
                        Both,
                        NotSure,
                    )
        }
    }

    @Serializable
    sealed class Work(override val value: String) : SessionSubFocus() {
        @Serializable
        object Conflicts : Work("sessions.flow_areas.focus.work.conflicts")

        @Serializable
        object Stress : Work("sessions.flow_areas.focus.work.stress")

        @Serializable
        object Satisfaction : Work("sessions.flow_areas.focus.work.unsatisfied")

        @Serializable
        object NewPosition : Work("sessions.flow_areas.focus.work.new_job_coaching")

        @Serializable
        object NextCareer : Work("sessions.flow_areas.focus.work.coaching")

        companion object {
            val all
                get(): List<SessionSubFocus> =
                    listOf(
                        Conflicts,
                        Stress,
                        Satisfaction,
                        NewPosition,
                        NextCareer,
                    )
        }
    }

    @Serializable
    sealed class WorkAndStress(override val value: String) : SessionSubFocus() {
        @Serializable
        object Environment : WorkAndStress("sessions.flow_areas.focus.work_stress.stress_due_to_work")

        @Serializable
        object Personal : WorkAndStress("sessions.flow_areas.focus.work_stress.personal_reasons")

        @Serializable
        object Both : WorkAndStress("sessions.flow_areas.focus.work_stress.career_coaching")

        companion object {
            val all
                get(): List<SessionSubFocus> =
                    listOf(
                        Environment,
                        Personal,
                        Both,
                    )
        }
    }
}
