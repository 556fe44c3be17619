/*
 * Shows either the empty-state layout or the scrolling list, never both; GONE also removes the
 * hidden view's layout space.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View

internal fun MoodJournalActivity.setEmptyState(empty: Boolean) {
    listEmptyStateLayout.visibility = if (empty) View.VISIBLE else View.GONE
    listNestedScrollView.visibility = if (empty) View.GONE else View.VISIBLE
}
