/*
 * Provides the activity's default view model factory when invoked, reading it from the activity at
 * that moment.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultProviderFactoryProducer7(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
