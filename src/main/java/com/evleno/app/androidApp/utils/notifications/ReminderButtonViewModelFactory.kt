/*
 * Factory that hands one opened-from source to whichever reminder button view model is requested,
 * checking the mood journal type before the daily meditation one.
 */
package com.evleno.app.androidApp.utils.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.viewModel.DailyMeditationReminderButtonViewModel
import com.evleno.app.shared.viewModel.MoodJournalReminderButtonViewModel
import com.evleno.app.shared.viewModel.ReminderButtonViewModel

/**
 * Builds the reminder button view model of the requested type, tagged with the screen it is opened
 * from. A request for the ReminderButtonViewModel base type gets the mood journal one.
 */
class ReminderButtonViewModelFactory(
    private val reminderSource: ReminderButtonViewModel.OpenedFrom
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for the class itself or any of its supertypes, so a request for
        // ViewModel or a shared base also stops at this first check.
        if (modelClass.isAssignableFrom(MoodJournalReminderButtonViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MoodJournalReminderButtonViewModel(reminderSource) as T
        }
        if (modelClass.isAssignableFrom(DailyMeditationReminderButtonViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DailyMeditationReminderButtonViewModel(reminderSource) as T
        }
        // Classes matching neither check throw.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
