/*
 * Function object that yields the activity's view model store for APIs taking a store producer.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MoodJournalViewModelsStore(
    private val activity: ComponentActivity
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
