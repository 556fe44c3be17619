/*
 * Builds a MoodEntryFlowViewModel from a fixed mood entry and skip flag whenever a view model
 * provider asks this factory for one; the flag defaults to false.
 */
package com.evleno.app.androidApp.ui.modules.mood.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evleno.app.shared.data.model.moodJournal.MoodEntry
import com.evleno.app.shared.viewModel.moodJournal.MoodEntryFlowViewModel

class MoodEntryFlowViewModelFactory(private val moodEntry: MoodEntry, private val skipMoodSelection: Boolean = false) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches requests for a supertype of MoodEntryFlowViewModel.
        if (modelClass.isAssignableFrom(MoodEntryFlowViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MoodEntryFlowViewModel(moodEntry, skipMoodSelection) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
