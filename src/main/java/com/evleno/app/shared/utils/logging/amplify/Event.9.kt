package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion

/**
 * Object events are single shared instances, so they hold no per-use data; events that need values
 * are data classes.
 */
sealed class Event(
    private val key: String,
) {
    /**
     * Sealed, so every event with properties is declared in this package and module. Each map is
     * fixed at construction and never rebuilt.
     */
    sealed class WithProperties(
        key: String,
        private val propertyMap: Map<String, Any?>,
    ) : Event(key) {

        /**
         * Returns the same map instance on every call, typed as a read-only Map.
         */
        fun getPropertyMap(): Map<String, Any?> = propertyMap
    }

    object SessionRequestCompleted : Event(
        key = "session-request-completed",
    )

    object SessionFirstClicked : WithProperties(
        key = "book-a-session-clicked",
        propertyMap = mapOf(
            "page.pathname" to "mobilehome"
        )
    )

    /**
     * Data class equality and hashCode use only expert and from; the map is built from the same
     * values when the event is constructed.
     */
    data class SessionBookingOpenExpertProfile(
        val expert: Expert,
        val from: String,
    ) : WithProperties(
        key = "open-expertprofile",
        propertyMap = mapOf(
            "page.pathname" to from,
            "expert-name" to expert.name,
        )
    )

    data class SessionBookingSelectedExperts(
        val expert: Expert,
        val order: Int,
    ) : WithProperties(
        key = "expert-selected",
        propertyMap = mapOf(
            "expert-name" to expert.name,
            "expert-order" to order,
        )
    )

    data class SessionBookingSuggestedExperts(
        val expert: Expert,
    ) : WithProperties(
        key = "expert-suggested",
        propertyMap = mapOf(
            "expert-name" to expert.name,
        )
    )

    object SessionBookingSessionWithoutExpertPickedCompleted : Event(
        key = "manual-session-request-submitted",
    )

    object SessionBookingNoMatchClicked : Event(
        key = "noexpertsuited-clicked",
    )

    object SessionCancel : Event(
        key = "session-canceled",
    )

    object SessionPostponed : Event(
        key = "session-postponed",
    )

    object SessionChangeExpertClicked : Event(
        key = "next-sessions-new-expert-clicked",
    )

    object SessionSelfPaidClicked : Event(
        key = "next-self-paid-session-clicked",
    )

    object SessionNextClicked : Event(
        key = "next-session-clicked",
    )

    object SessionBookingLanguageCompleted : Event(
        key = "session-language-completed",
    )

    object SessionBookingSeverityMental : Event(
        key = "session-severity1-completed",
    )

    object SessionBookingSeverityPhysical : Event(
        key = "session-severity2-completed",
    )

    object SessionBookingSeveritySocial : Event(
        key = "session-severity3-completed",
    )

    object SessionBookingSeverityEmotional : Event(
        key = "session-severity4-completed",
    )

    object SessionBookingSeverityStress : Event(
        key = "session-severity5-completed",
    )

    object SessionBookingTherapyBackground : Event(
        key = "session-therapy-completed",
    )

    object SessionBookingTimeSlotsCompleted : Event(
        key = "session-calendar-completed",
    )

    object SessionBookingTimeSlotsExpertChangeCompleted : Event(
        key = "session-request-same-expert-calendar-completed",
    )

    object SessionBookingInfoCompleted : Event(
        key = "session-request-created",
    )

    object SessionUpcomingStartClicked : Event(
        key = "session-start-button-clicked"
    )

    object SessionUpcomingDetailsClicked : Event(
        key = "session-details-clicked-mobile"
    )

    /**
     * Only the key depends on the question; this event carries no property map.
     */
    data class SessionBookingSeverityQuestionCompleted(
        val severityScoreQuestion: SeverityScoreQuestion,
    ) : Event(
        key = when (severityScoreQuestion) {
            SeverityScoreQuestion.Mood -> "session-severity2-completed"
            SeverityScoreQuestion.Energy -> "session-severity4-completed"
            SeverityScoreQuestion.Stress -> "session-severity8-completed"
            SeverityScoreQuestion.Anxiety -> "session-severity9-completed"
            SeverityScoreQuestion.MentalHealth -> "session-severity1-completed"
            SeverityScoreQuestion.PhysicalHealth -> "session-severity7-completed"
            SeverityScoreQuestion.Depression -> "session-severity11-completed"
            SeverityScoreQuestion.Worry -> "session-severity10-completed"
            SeverityScoreQuestion.Relaxation -> "session-severity3-completed"
            SeverityScoreQuestion.Sleep -> "session-severity5-completed"
            SeverityScoreQuestion.Motivation -> "session-severity6-completed"
            SeverityScoreQuestion.Apathy -> "session-severity12-completed"
        }
    )

    /**
     * programId may be null; the map then keeps a "Program ID" entry whose value is null instead
     * of leaving the key out.
     */
    data class SkipBackward(
        val exerciseId: String,
        val programId: String?,
        val isStandalone: Boolean,
    ) : WithProperties(
        key = "User skipped backward",
        propertyMap = mapOf(
            "Audio ID" to exerciseId,
            "Program ID" to programId,
            "StandAloneFlag" to isStandalone,
        )
    )

    object SkillsPageOpened : Event(
        key = "skills-page-open"
    )

    data class SkillStarted(
        val id: String
    ) : WithProperties(
        key = "skill-started",
        propertyMap = mapOf(
            "ModuleID" to id
        )
    )
}
