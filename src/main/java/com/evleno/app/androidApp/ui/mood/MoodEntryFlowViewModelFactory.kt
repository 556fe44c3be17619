/*
 * Creates the mood entry flow view model with a given entry and a flag for skipping mood
 * selection, which default creation cannot supply.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.data.model.MoodEntry
import com.evleno.app.shared.viewModel.MoodEntryFlowViewModel

class MoodEntryFlowViewModelFactory(
    private val moodEntry: MoodEntry,
    private val skipMoodSelection: Boolean = false,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Rejects any class that cannot hold a MoodEntryFlowViewModel, which keeps the unchecked
        // cast below valid.
        if (!modelClass.isAssignableFrom(MoodEntryFlowViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return MoodEntryFlowViewModel(moodEntry, skipMoodSelection) as T
    }
}
