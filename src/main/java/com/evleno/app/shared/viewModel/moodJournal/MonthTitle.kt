/*
 * Builds a display title for the month at an index in a list of ISO date strings, using a shorter
 * format for months in the current year.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import dev.icerock.moko.resources.StringResource

internal suspend fun monthTitle(months : List<String>,index: Int): String {
    val platform = Platform()
    // An index outside the list gives an empty title instead of throwing.
    val iso = months.getOrNull(index) ?: return ""
    val inThisYear = platform.isThisYear(iso)
    // Reads the format pattern from string resources, then applies it to the ISO date.
    val formatRemoteResource = { iso: String, value: StringResource ->
        platform.formatIsoDate(iso, platform.getString(value))
    }
    return if (inThisYear)
        formatRemoteResource(iso, SharedRes.strings.mood_journal_month_short_format)
    else
        formatRemoteResource(iso, SharedRes.strings.mood_journal_month_format)
}
