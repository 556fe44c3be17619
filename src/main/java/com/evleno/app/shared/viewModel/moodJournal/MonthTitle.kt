package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import dev.icerock.moko.resources.StringResource

internal suspend fun monthTitle(months : List<String>,index: Int): String {
    val os = Platform()
    // An index outside the list yields an empty title instead of throwing.
    val iso = months.getOrNull(index) ?: return ""
    val current = os.isThisYear(iso)
    val formatRemoteResource = { iso: String, value: StringResource ->
        os.formatIsoDate(iso, os.getString(value))
    }
    // Months in the current year use the short format; other years use the full format.
    return if (current)
        formatRemoteResource(iso, SharedRes.strings.mood_journal_month_short_format)
    else
        formatRemoteResource(iso, SharedRes.strings.mood_journal_month_format)
}
