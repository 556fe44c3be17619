/*
 * Returns the activity's default ViewModelProvider.Factory on every invocation, so the factory is
 * looked up only when invoked.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider10(private val activity:ComponentActivity):Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
