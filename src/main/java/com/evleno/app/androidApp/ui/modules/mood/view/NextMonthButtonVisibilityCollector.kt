/*
 * Shows or hides buttonMonthNext; INVISIBLE rather than GONE keeps its layout space reserved.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View

internal fun MoodJournalActivity.setNextMonthButtonVisibility(visible: Boolean) {
    buttonMonthNext.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
