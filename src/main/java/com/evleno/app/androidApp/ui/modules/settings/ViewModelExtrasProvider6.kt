/*
 * Supplies CreationExtras for building a view model, using the optional producer's result and
 * falling back to the activity's defaults when the producer is absent or returns null.
 */
package com.evleno.app.androidApp.ui.modules.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider6(private val extrasProducer:Function0<CreationExtras?>?, private val activity:ComponentActivity):Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return (extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras)
    }
}
