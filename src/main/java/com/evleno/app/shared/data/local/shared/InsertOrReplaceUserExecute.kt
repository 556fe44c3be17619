/*
 * Binds twenty-four user values to placeholders 1 through 24 of a prepared statement, in
 * constructor order. Strings go through bindString, while counts and booleans go through bindLong,
 * so storage sees them as integers.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class InsertOrReplaceUserExecute(
  private val id: String,
  private val name: String,
  private val email: String,
  private val tools: String,
  private val toolsCompleted: String,
  private val healthDataConsentOn: String,
  private val timezone: String,
  private val timezoneOffset: String,
  private val companyIncludedSessions: String,
  private val numberOfSessionsInCurrentPeriod: Int,
  private val totalNumberOfSessions: Int,
  private val endDateCurrentPeriod: String,
  private val gender: String,
  private val dateOfBirth: String,
  private val career: String,
  private val focuses: String,
  private val showOnboarding: Boolean,
  private val company: String,
  private val createdOn: String,
  private val language: String,
  private val isBetaUser: Boolean,
  private val phoneNumber: String,
  private val contentReminderOptedIn: Boolean,
  private val aIPromptsOptedIn: Boolean?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Each index is tied to one field, so adding or moving a column means renumbering every bind
   * after it. Swapping two bindString lines would quietly store, say, name in the email slot.
   */
  public override fun invoke(statement: SqlPreparedStatement): Unit {
    statement.bindString(1, id)
    statement.bindString(2, name)
    statement.bindString(3, email)
    statement.bindString(4, tools)
    statement.bindString(5, toolsCompleted)
    statement.bindString(6, healthDataConsentOn)
    statement.bindString(7, timezone)
    statement.bindString(8, timezoneOffset)
    statement.bindString(9, companyIncludedSessions)
    // Int counts are widened with toLong because bindLong takes a Long; every Int value fits, so
    // no overflow can happen here.
    statement.bindLong(10, numberOfSessionsInCurrentPeriod.toLong())
    statement.bindLong(11, totalNumberOfSessions.toLong())
    statement.bindString(12, endDateCurrentPeriod)
    statement.bindString(13, gender)
    statement.bindString(14, dateOfBirth)
    statement.bindString(15, career)
    statement.bindString(16, focuses)
    // Booleans are stored as integers: showOnboarding true binds 1 and false binds 0. The same
    // mapping is used for isBetaUser and contentReminderOptedIn.
    statement.bindLong(17, if(showOnboarding) 1L else 0L)
    statement.bindString(18, company)
    statement.bindString(19, createdOn)
    statement.bindString(20, language)
    statement.bindLong(21, if(isBetaUser) 1L else 0L)
    statement.bindString(22, phoneNumber)
    statement.bindLong(23, if(contentReminderOptedIn) 1L else 0L)
    // Unset flag is stored as NULL rather than 0
    statement.bindLong(24, aIPromptsOptedIn?.let { if(it) 1L else 0L })
  }
}
