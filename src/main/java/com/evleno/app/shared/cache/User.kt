/*
 * Holds one user's profile, preferences and session counters as an immutable value, and renders
 * every field as an indented multi-line text block. Only gender, dateOfBirth and career may be
 * null; all other fields must be supplied.
 */
package com.evleno.app.shared.cache

/**
 * As a data class, equals, hashCode, copy and componentN cover all these constructor properties,
 * so two users are equal only when every field matches.
 */
data class User (
    val id: String,
    val name: String,
    val email: String,
    val tools: String,
    val toolsCompleted: String,
    val recommendedTools: String,
    val recommendedPrograms: String,
    val healthDataConsentOn: String,
    val timezone: String,
    val timezoneOffset: String,
    val companyIncludedSessions: String,
    val numberOfSessionsInCurrentPeriod: Int,
    val totalNumberOfSessions: Int,
    val endDateCurrentPeriod: String,
    val gender: String?,
    val dateOfBirth: String?,
    val career: String?,
    val focuses: String,
    val showOnboarding: Boolean,
    val company: String,
    val createdOn: String,
    val language: String,
    val isBetaUser: Boolean,
    val phoneNumber: String,
    val lastSessionExpertId: String,
    val lastSessionStatus: String
) {
    /**
     * Overrides the generated single-line data class toString, listing fields one per line in
     * constructor order.
     */
    override fun toString(): String {
        // trimMargin strips each line's leading whitespace through the '|' marker and drops the
        // blank first and last lines, so output starts with "User [" and ends with "]"; a null
        // gender prints as the text null.
        val result = """
            |User [
            |  id: $id
            |  name: $name
            |  email: $email
            |  tools: $tools
            |  toolsCompleted: $toolsCompleted
            |  recommendedTools: $recommendedTools
            |  recommendedPrograms: $recommendedPrograms
            |  healthDataConsentOn: $healthDataConsentOn
            |  timezone: $timezone
            |  timezoneOffset: $timezoneOffset
            |  companyIncludedSessions: $companyIncludedSessions
            |  numberOfSessionsInCurrentPeriod: $numberOfSessionsInCurrentPeriod
            |  totalNumberOfSessions: $totalNumberOfSessions
            |  endDateCurrentPeriod: $endDateCurrentPeriod
            |  gender: $gender
            |  dateOfBirth: $dateOfBirth
            |  career: $career
            |  focuses: $focuses
            |  showOnboarding: $showOnboarding
            |  company: $company
            |  createdOn: $createdOn
            |  language: $language
            |  isBetaUser: $isBetaUser
            |  phoneNumber: $phoneNumber
            |  lastSessionExpertId: $lastSessionExpertId
            |  lastSessionStatus: $lastSessionStatus
            |]
            """.trimMargin()
        return result
    }
}
