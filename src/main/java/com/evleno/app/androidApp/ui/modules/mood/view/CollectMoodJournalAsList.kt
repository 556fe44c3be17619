/*
 * Rebuilds the journal list asynchronously on each emission and updates the adapter only while the
 * list view is shown.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.androidApp.ui.modules.mood.adapter.MoodJournalList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MoodJournalActivity.collectMoodJournalAsList(scope: CoroutineScope) {
    viewModel.moodJournalAsList.collectLatest {
        // The Deferred is kept so collectShowAsList can await the same result when switching to
        // list view.
        moodJournalList = scope.async { MoodJournalList.from(it) }
        if (viewModel.showAsList.value == true) {
            moodJournalAdapter.updateMoodList(moodJournalList?.await() ?: listOf())
        }
    }
}
