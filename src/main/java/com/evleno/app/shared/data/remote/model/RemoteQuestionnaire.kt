/*
 * Defines the JSON shape of a questionnaire sent to a remote service, using kotlinx.serialization,
 * where SerialName maps several Kotlin property names to different wire keys such as moodRating or
 * preferenceTags. The companion's from builds one from a domain Questionnaire, copying most fields
 * unchanged, converting each time interval through RemoteTimeInterval.from and turning the consent
 * value into a string with Platform().toUTCString. The version and sessionType fields are never
 * passed by from, so they always take their defaults there.
 */
package com.evleno.app.shared.data.remote.model

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Questionnaire
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties left at their default values (version "2", sessionType "mobile-session", empty lists)
 * are omitted by kotlinx Json unless the Json instance sets encodeDefaults, so whether they reach
 * the server depends on the configuration used at encode time.
 */
@Serializable
data class RemoteQuestionnaire(
    val version: String = "2",
    val sessionLanguage: String,
    @SerialName("areasToFocus")
    val sessionFocuses: List<String> = emptyList(),
    @SerialName("stressSelection")
    val subFocusSelectionStress: String,
    @SerialName("stressWorkPerformanceSelection")
    val subFocusStressWorkSelection: String,
    @SerialName("workPerformanceSelection")
    val subFocusWorkSelection: String,
    val goal: String,
    @SerialName("mentalHealthRating")
    val ratingMentalHealth: String,
    @SerialName("moodRating")
    val ratingMood: String,
    @SerialName("relaxationRating")
    val ratingRelaxation: String,
    @SerialName("energyRating")
    val ratingEnergy: String,
    @SerialName("sleepRating")
    val ratingSleep: String,
    @SerialName("motivationRating")
    val ratingMotivation: String,
    @SerialName("physicalHealthRating")
    val ratingPhysicalHealth: String,
    @SerialName("stressRating")
    val ratingStress: String,
    @SerialName("anxietyRating")
    val ratingAnxiety: String,
    @SerialName("worryRating")
    val ratingWorry: String,
    @SerialName("depressionRating")
    val ratingDepression: String,
    @SerialName("apathyRating")
    val ratingApathy: String,
    @SerialName("previousPsychologicalSupport")
    val therapyBackgroundSelection: String,
    @SerialName("previousPsychologicalSupportComments")
    val therapyBackgroundComment: String,
    val timeIntervals: List<RemoteTimeInterval>,
    val phoneNumber: String,
    val timeSlotsComments: String,
    @SerialName("preferenceTags")
    val additionalCriteria: List<String> = emptyList(),
    val healthDataConsentOn: String,
    val sessionType: String = "mobile-session",
    val showMatches : Boolean
) {
    // Holds the only conversion from the domain model to this wire model.
    companion object {
        /**
         * Maps field by field by name, but two sources differ from their targets:
         * timeSlotsComments takes the domain's additionalTimeSelectionComment, and
         * additionalCriteria, which is sent as preferenceTags, copies the domain's
         * additionalCriteria list.
         */
        fun from(questionnaire: Questionnaire) = RemoteQuestionnaire(
            sessionLanguage = questionnaire.sessionLanguage,
            sessionFocuses = questionnaire.sessionFocuses,
            subFocusSelectionStress = questionnaire.subFocusSelectionStress,
            subFocusStressWorkSelection = questionnaire.subFocusStressWorkSelection,
            subFocusWorkSelection = questionnaire.subFocusWorkSelection,
            goal = questionnaire.goal,
            ratingMentalHealth = questionnaire.ratingMentalHealth,
            ratingMood = questionnaire.ratingMood,
            ratingRelaxation = questionnaire.ratingRelaxation,
            ratingEnergy = questionnaire.ratingEnergy,
            ratingSleep = questionnaire.ratingSleep,
            ratingMotivation = questionnaire.ratingMotivation,
            ratingPhysicalHealth = questionnaire.ratingPhysicalHealth,
            ratingStress = questionnaire.ratingStress,
            ratingAnxiety = questionnaire.ratingAnxiety,
            ratingWorry = questionnaire.ratingWorry,
            ratingDepression = questionnaire.ratingDepression,
            ratingApathy = questionnaire.ratingApathy,
            therapyBackgroundSelection = questionnaire.therapyBackgroundSelection,
            therapyBackgroundComment = questionnaire.therapyBackgroundComment,
            timeIntervals = questionnaire.timeIntervals.map {
                // map keeps the order of the intervals, and an empty domain list gives an empty
                // timeIntervals list rather than the field being dropped.
                RemoteTimeInterval.from(it)
            },
            phoneNumber = questionnaire.phoneNumber,
            timeSlotsComments = questionnaire.additionalTimeSelectionComment,
            additionalCriteria = questionnaire.additionalCriteria,
            healthDataConsentOn = Platform().toUTCString(
                questionnaire.healthDataConsentOn
            ),
            showMatches = questionnaire.showMatches
        )
    }
}
