/*
 * Lets ViewModelProvider build a ContentViewModel bound to the content category type given at
 * construction.
 */
package com.evleno.app.androidApp.ui.modules.content.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.viewModel.ContentViewModel
import com.evleno.app.shared.viewModel.data.content.ContentCategoryType

class ContentViewModelFactory(
    val contentCategoryType: ContentCategoryType
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for ContentViewModel and for any of its supertypes. Every other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(
                ContentViewModel::class.java
            )
        ) {
            return ContentViewModel(contentCategoryType) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
