/*
 * Holds one set of questionnaire answers as an immutable data class, with a companion factory that
 * builds an instance with every field empty. Answers are kept as strings and string lists,
 * alongside a list of time slot intervals and a flag for showing matches.
 */
package com.evleno.app.shared.data.model

/**
 * All properties are vals with no defaults, so every constructor call must pass all of them, and
 * edits are made through the generated copy(); data class equality compares every field.
 */
data class Questionnaire(
    val sessionLanguage: String,
    val gender: String,
    val birthDate: String,

    val sessionFocuses: List<String>,
    val subFocusSelectionStress: String,
    val subFocusStressWorkSelection: String,
    val subFocusWorkSelection: String,

    val goal: String,

    val ratingMentalHealth: String,
    val ratingMood: String,
    val ratingRelaxation: String,
    val ratingEnergy: String,
    val ratingSleep: String,
    val ratingMotivation: String,
    val ratingPhysicalHealth: String,
    val ratingStress: String,
    val ratingAnxiety: String,
    val ratingWorry: String,
    val ratingDepression: String,
    val ratingApathy: String,

    val therapyBackgroundSelection: String,
    val therapyBackgroundComment: String,

    val additionalCriteria: List<String>,
    val phoneNumber: String,

    val additionalTimeSelectionComment: String,

    val healthDataConsentOn: String,

    val timeIntervals: List<TimeSlotInterval>,
    val showMatches: Boolean
) {
    companion object {
        /**
         * Sets each String to "", each list to emptyList() and showMatches to false, so any two
         * blank instances are equal; a new constructor property must also be added here or this
         * stops compiling.
         */
        fun createBlank(): Questionnaire = Questionnaire(
            sessionLanguage = "",
            gender = "",
            birthDate = "",

            sessionFocuses = emptyList(),
            subFocusSelectionStress = "",
            subFocusStressWorkSelection = "",
            subFocusWorkSelection = "",

            goal = "",

            ratingMentalHealth = "",
            ratingMood = "",
            ratingRelaxation = "",
            ratingEnergy = "",
            ratingSleep = "",
            ratingMotivation = "",
            ratingPhysicalHealth = "",
            ratingStress = "",
            ratingAnxiety = "",
            ratingWorry = "",
            ratingDepression = "",
            ratingApathy = "",

            therapyBackgroundSelection = "",
            therapyBackgroundComment = "",

            additionalCriteria = emptyList(),
            phoneNumber = "",

            additionalTimeSelectionComment = "",
            healthDataConsentOn = "",
            timeIntervals = emptyList(),
            showMatches = false
        )
    }
}
