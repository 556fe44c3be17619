/*
 * Keeps roundtables whose title, or any session's title or subtitle, contains the trimmed term, or
 * whose focus short text equals it, ignoring case.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.roundtables.Roundtable

internal fun searchResultsRoundtables(
    roundtables: List<Roundtable>,
    searchTerm: String
): List<Roundtable> = roundtables.filter { roundtable ->
    val titleMatches = roundtable.title.contains(searchTerm.trim(), ignoreCase = true)
    val sessionMatches = roundtable.events.any { event ->
        event.sessionTitle.contains(searchTerm.trim(), ignoreCase = true) ||
                event.subtitle?.contains(searchTerm.trim(), ignoreCase = true) ?: false
    }

    // Values that Focus.fromValue maps to null are skipped, and a focus needs a whole-term match,
    // unlike titles and sessions.
    val focusMatches = roundtable.focuses.mapNotNull {
        Focus.fromValue(it)
    }.any { focus: Focus ->
        focus.shortText.equals(searchTerm.trim(), ignoreCase = true)
    }
    return@filter titleMatches || sessionMatches || focusMatches
}
