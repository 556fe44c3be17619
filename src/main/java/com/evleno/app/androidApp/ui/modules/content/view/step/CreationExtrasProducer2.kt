/*
 * Supplies the CreationExtras for building a view model, taking them from an explicit producer
 * first and from the owner's defaults after that.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class CreationExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Fallback chain: the producer's extras; else, if the lazy owner is a
     * HasDefaultViewModelProviderFactory, its default extras; else CreationExtras.Empty, so the
     * result is never null.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
