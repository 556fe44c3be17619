/*
 * Gives view model creation extras on demand, calling the optional producer first. Without a
 * producer it returns the activity's default creation extras.
 */
package com.evleno.app.androidApp.ui.modules.content.view.module

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Evaluated on every call, so a producer that builds new extras gives a new object each
        // time.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
