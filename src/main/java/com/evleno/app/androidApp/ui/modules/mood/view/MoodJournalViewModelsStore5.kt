/*
 * Function object returning the activity's own view model store, behaving the same as
 * MoodJournalViewModelsStore.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MoodJournalViewModelsStore5(
    private val activity: ComponentActivity
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
