/*
 * Turns a UTC timestamp string into local-time text shaped by a caller-given pattern, and defines
 * the TimeLabel cases for relative time labels.
 */
package com.belretec.messenger.support

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateFormatter {

    sealed class TimeLabel {
        object JustNow : TimeLabel()
        data class MinutesAgo(val minutes: Int) : TimeLabel()
        data class HoursAgo(val hours: Int) : TimeLabel()
        data class Time(val hoursWithMinutes: String) : TimeLabel()
        object Today : TimeLabel()
    }

    fun formatTimestamp(
        isoString: String,
        pattern: String,
    ): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(isoString)
            // One formatter parses in UTC first, then switches to the device zone so the output
            // shows local time.
            inputFormat.timeZone = TimeZone.getDefault()
            inputFormat.applyPattern(pattern)
            var formattedText = inputFormat.format(date!!)
            // Uppercases only the first character, so "mar 5" becomes "Mar 5".
            if (formattedText.isNotEmpty()) {
                formattedText =
                    formattedText[0].toString().uppercase() + formattedText.substring(1)
            }
            formattedText
        } catch (e: Exception) {
            // Any parse or format failure is logged and yields an empty string.
            WriterLogger.log(
                "Failed timestamp parsing:",
                exception = e
            )
            ""
        }
    }

}
