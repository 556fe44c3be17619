/*
 * Provides creation extras for view model construction, using the supplied producer or the
 * activity defaults.
 */
package com.evleno.app.androidApp.ui.modules.content.view.feedback

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer9(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) :
    () -> CreationExtras {
    /**
     * Evaluated lazily on each invoke, so extras reflect the activity's state at that moment.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
