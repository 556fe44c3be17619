/*
 * Builds a DiscoveryResultViewModel carrying the given search keyword when the lifecycle provider
 * asks for that type.
 */
package com.evleno.app.androidApp.ui.modules.discover.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evleno.app.shared.viewModel.DiscoveryResultViewModel

class DiscoveryResultViewModelFactory(val keyword: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for any type DiscoveryResultViewModel can't be assigned to throw instead of
        // returning a mismatched instance.
        return if (modelClass.isAssignableFrom(DiscoveryResultViewModel::class.java)) DiscoveryResultViewModel(keyword = keyword) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
