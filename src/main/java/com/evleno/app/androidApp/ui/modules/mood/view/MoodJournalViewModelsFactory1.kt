/*
 * Function object returning the activity's default view model factory wherever a factory producer
 * is expected.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MoodJournalViewModelsFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
