/*
 * Factory that passes a reminder type into ReminderViewModel's constructor, which the default
 * ViewModel factory cannot supply.
 */
package com.evleno.app.androidApp.utils.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.viewModel.ReminderViewModel
import com.evleno.app.shared.viewModel.data.reminders.ReminderType

/**
 * Every view model this factory creates edits the reminder of the given type.
 */
class ReminderViewModelFactory(private val reminderType: ReminderType) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches a request for ViewModel itself, since it is a supertype of
        // ReminderViewModel.
        if (modelClass.isAssignableFrom(ReminderViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ReminderViewModel(reminderType) as T
        }
        // Every other class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
