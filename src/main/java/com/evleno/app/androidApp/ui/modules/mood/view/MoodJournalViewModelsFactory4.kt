/*
 * Function object that yields the activity's default view model factory, matching
 * MoodJournalViewModelsFactory in behavior.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MoodJournalViewModelsFactory4(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
