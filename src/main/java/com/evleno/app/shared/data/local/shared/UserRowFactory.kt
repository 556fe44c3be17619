/*
 * Builds a LocalUser from the 24 user values in the order UserCursorMapper reads them. The
 * function types match, so this lambda fits as that mapper's argument.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.LocalUser

/**
 * Values travel by position. The lambda renames several parameters, such as toolsCompleted for
 * tools_completed and createdOn for created_on, but keeps their order, and the LocalUser call
 * repeats that order. Many neighbouring parameters share the String type, so swapping two of them
 * in any of the three lists still compiles but stores data in the wrong field. hasPaidSubscription
 * stays nullable throughout.
 */
private val UserRowFactory:
    (
    id: String,
    name: String,
    email: String,
    tools: String,
    tools_completed: String,
    health_data_consent_on: String,
    timezone: String,
    timezone_offset: String,
    company_included_sessions: String,
    times_per_week: Int,
    times_per_month: Int,
    end_date_current_period: String,
    subscription_id: String?,
    subscription_status: String?,
    subscription_plan: String?,
    focuses: String,
    isActive: Boolean,
    company: String,
    created_on: String,
    language: String,
    isVerified: Boolean,
    phoneNumber: String,
    isPhoneVerified: Boolean,
    hasPaidSubscription: Boolean?,
  ) -> LocalUser =
  { id, name, email, tools, toolsCompleted, healthDataConsentOn, timezone, timezoneOffset,
    companyIncludedSessions, times_per_week, times_per_month, endDateCurrentPeriod,
    subscription_id, subscription_status, subscription_plan, focuses, isActive, company,
    createdOn, language, isVerified, phoneNumber, isPhoneVerified, hasPaidSubscription ->

      LocalUser(
        id,
        name,
        email,
        tools,
        toolsCompleted,
        healthDataConsentOn,
        timezone,
        timezoneOffset,
        companyIncludedSessions,
        times_per_week,
        times_per_month,
        endDateCurrentPeriod,
        subscription_id,
        subscription_status,
        subscription_plan,
        focuses,
        isActive,
        company,
        createdOn,
        language,
        isVerified,
        phoneNumber,
        isPhoneVerified,
        hasPaidSubscription
      )
}
