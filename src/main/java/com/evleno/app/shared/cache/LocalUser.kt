/*
 * Holds one cached user record as an immutable value, with a readable multi-line text form. Most
 * fields are plain strings, alongside two session counts, a few flags, and several nullable
 * profile fields.
 */
package com.evleno.app.shared.cache

/**
 * The data class supplies equality and copy, so records with identical fields compare equal. Only
 * gender, dateOfBirth, career and aIPromptsOptedIn accept null.
 */
data class LocalUser(
  val id: String,
  val name: String,
  val email: String,
  val tools: String,
  val toolsCompleted: String,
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
  val contentReminderOptedIn: Boolean,
  val aIPromptsOptedIn: Boolean?,
) {
  /**
   * Builds one indented line per field in declaration order. trimMargin strips everything up to
   * each leading bar, and null values print as the word null.
   */
  override fun toString(): String = """
  |LocalUser [
  |  id: $id
  |  name: $name
  |  email: $email
  |  tools: $tools
  |  toolsCompleted: $toolsCompleted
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
  |  contentReminderOptedIn: $contentReminderOptedIn
  |  aIPromptsOptedIn: $aIPromptsOptedIn
  |]
  """.trimMargin()
}
