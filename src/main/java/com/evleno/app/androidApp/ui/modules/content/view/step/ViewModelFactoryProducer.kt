/*
 * Chooses the ViewModelProvider.Factory for building a view model, taking it from the lazy owner
 * when that owner can supply one.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Forces ownerLazy; an owner that is a HasDefaultViewModelProviderFactory provides the
     * factory, and any other owner falls back to the fragment's own default factory.
     */
    override operator fun invoke(): ViewModelProvider.Factory =
        (ownerLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
