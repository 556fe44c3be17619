/*
 * Returns the activity's default ViewModelProvider factory on demand. No factory is stored; it is
 * fetched from the activity each time.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider10(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
