/*
 * Supplies FocusTopicSubpageViewModel instances bound to one Focus topic, so the topic given at
 * construction reaches the ViewModel the provider creates.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.viewModel.content.FocusTopicSubpageViewModel

class FocusTopicSubpageViewModelFactory(private val focusTopic: Focus) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because this branch runs only when T is
        // FocusTopicSubpageViewModel or a supertype of it.
        return if (modelClass.isAssignableFrom(FocusTopicSubpageViewModel::class.java)) FocusTopicSubpageViewModel(focusTopic) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
