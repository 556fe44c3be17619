/*
 * Turns the current row of a 24-column user query into a caller-chosen T by reading each column by
 * index and passing the values, in order, to the supplied function.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

private class UserCursorMapper<T : Any>(
  private val mapper: (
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
  ) -> T,
) : (SqlCursor) -> T {
  /**
   * Indices 12 to 14 may be NULL and pass through as null. Index 23 keeps NULL as null and
   * otherwise yields true only for 1, so it has three states. Every other column uses !!, so a
   * NULL there throws. Indices 9 and 10 are narrowed with toInt.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    cursor.getString(6)!!,
    cursor.getString(7)!!,
    cursor.getString(8)!!,
    cursor.getLong(9)!!.toInt(),
    cursor.getLong(10)!!.toInt(),
    cursor.getString(11)!!,
    cursor.getString(12),
    cursor.getString(13),
    cursor.getString(14),
    cursor.getString(15)!!,
    cursor.getLong(16)!! == 1L,
    cursor.getString(17)!!,
    cursor.getString(18)!!,
    cursor.getString(19)!!,
    cursor.getLong(20)!! == 1L,
    cursor.getString(21)!!,
    cursor.getLong(22)!! == 1L,
    cursor.getLong(23)?.let { it == 1L },
  )
}
