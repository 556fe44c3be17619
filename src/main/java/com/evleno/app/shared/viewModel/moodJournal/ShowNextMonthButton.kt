/*
 * True when a month exists one index earlier in the list, so index 0 gives false.
 */
package com.evleno.app.shared.viewModel.moodJournal

internal suspend fun showNextMonthButton(months:List<String>, index: Int): Boolean {

    return months.indices.contains(index - 1)
}
