package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent

/**
 * Each subtype fixes the key string that is sent as the event name, so editing a key renames the
 * recorded event. Events without properties are plain objects.
 */
sealed class Event(val key: String) {

    /**
     * Properties are typed Map<String, *>, so values may be strings, lists or other types as each
     * subclass supplies them. In the data classes below, equals and hashCode use only the primary
     * constructor fields, not propertyMap.
     */
    sealed class WithProperties(key: String, val propertyMap: Map<String, *>) : Event(key)

    data class ProgramStarted(val trainingId: String) : WithProperties("program-started", mapOf("training_id" to trainingId))

    object ProgramsPageOpened : Event("programs-page-open")

    /**
     * The property map is built once, when the event is constructed. The date, time and weekday
     * values each come from a new Platform() reading the same startTime.
     */
    data class RoundtablesJoinClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-joinnow-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object RoundtablesMainPageOpened : Event("User opened roundtables page")

    /**
     * This event uses the same property keys and values as RoundtablesJoinClicked; only the key
     * differs.
     */
    data class RoundtablesRegisterClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-register-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object RoundtablesSubpagePickDateClicked : Event("roundtables-subpage-pickdate-cta-clicked")

    /**
     * This event uses the same property set as the join and register events, so all three can be
     * compared per roundtable.
     */
    data class RoundtablesUnRegisterClicked(val roundtableEvent: RoundtableEvent) : WithProperties(
        "roundtables-unregister-cta-clicked",
        mapOf(
            "roundtableTopic" to roundtableEvent.roundtableId,
            "roundtableEventDate" to Platform().getRoundtableDateForTracking(roundtableEvent.startTime),
            "timeOfDayOfEvent" to Platform().getRoundtableTimeForTracking(roundtableEvent.startTime),
            "dayOfWeekOfEvent" to Platform().getRoundtableDayOfWeekForTracking(roundtableEvent.startTime),
            "eventFormat" to roundtableEvent.format.value,
            "speaker" to roundtableEvent.speakerName,
            "roundtableLanguage" to Language.fromValue(roundtableEvent.language).roundtableTrackingValue
        )
    )

    object SaveNotePopupTriggered : Event("Save note pop-up triggered")

    /**
     * "MoodSelected" and "selectedEmotions" match the keys in SelectedEmotions, so both events
     * report mood and emotions under the same names.
     */
    data class SelectedAreasOfLife(
        val selectedMood: String,
        val selectedEmotions: List<String>,
        val selectedAreasOfLife: List<String>
    ) : WithProperties(
        "User selected areas of life",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
            "selectedAreasOfLife" to selectedAreasOfLife
        )
    )

    data class SelectedEmotions(
        val selectedMood: String,
        val selectedEmotions: List<String>,
    ) : WithProperties(
        "User selected feelings",
        mapOf(
            "MoodSelected" to selectedMood,
            "selectedEmotions" to selectedEmotions,
        )
    )

    object SessionBookingAdditionalCriteria : Event("session-additionalrequest-completed")

    object SessionBookingAdditionalCriteriaSkipped : Event("session-additionalrequest-skipped")

    object SessionBookingBirthdayCompleted : Event("session-birthday-completed")

    object SessionBookingExpertChangeReasonCompleted : Event("session-new-expert-request-expectation-completed")

    object SessionBookingFinalTimeSlotConfirmed : Event("timeslots-confirmed")

    object SessionBookingFinalTimeSlotRejected : Event("timeslots-rejected")

    object SessionBookingFlowClosed : Event("sessions-page-close-x")

    object SessionBookingFocusCompleted : Event("session-focus-completed")

    object SessionBookingFocusStressCompleted : Event("session-stress-completed")

    object SessionBookingFocusWorkAndStressCompleted : Event("session-work-and-stress-completed")

    object SessionBookingFocusWorkCompleted : Event("session-work-completed")

    object SessionBookingGenderCompleted : Event("session-gender-completed")

    object SessionBookingGoalCompleted : Event("session-goal-completed")
}
