/*
 * Provides creation extras for view model lookup, using the supplied producer when given and
 * otherwise the activity's default extras.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MoodJournalViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
