/*
 * Decides whether to show a loading indicator: true while loading or while the calendar is a
 * dummy.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.moodJournal.MJCalendar
import kotlinx.coroutines.delay

internal suspend fun showLoading(
    loading: Boolean,
    currentCalendar: MJCalendar,
) = (loading || currentCalendar.isDummy).also {

    // With loading false and a real calendar, the function waits 300 ms, then returns false.
    if (!it){
        delay(300)
    }
}
