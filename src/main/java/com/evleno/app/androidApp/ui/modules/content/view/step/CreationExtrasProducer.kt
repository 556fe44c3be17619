/*
 * Supplies the CreationExtras used to build a view model, preferring an explicit producer and
 * otherwise taking the owner's defaults.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The given producer wins; without one, an owner that is a HasDefaultViewModelProviderFactory
     * gives its extras, and any other owner yields Empty, so ownerLazy is only read when no
     * producer exists.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
