/*
 * Shows the loading spinner on true and hides it with GONE on false, so the hidden spinner takes
 * no layout space.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

class ShowLoadingCollector(private val mjActivity: MoodJournalActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        mjActivity.loadingSpinner.visibility = if (value) View.VISIBLE else View.GONE
    }
}
