/*
 * Shows or hides buttonMonthPrevious; INVISIBLE rather than GONE keeps its layout space reserved.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View

internal fun MoodJournalActivity.setPrevMonthButtonVisibility(visible: Boolean) {
    buttonMonthPrevious.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
