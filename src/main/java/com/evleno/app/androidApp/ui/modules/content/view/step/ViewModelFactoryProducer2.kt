/*
 * Resolves which ViewModelProvider.Factory builds the view model, letting the lazy owner's default
 * factory win over the fragment's.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelFactoryProducer2(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerLazy.value resolves the owner; if it is not a
     * HasDefaultViewModelProviderFactory, the fragment's defaultViewModelProviderFactory is used,
     * so a factory is always returned.
     */
    override operator fun invoke(): ViewModelProvider.Factory =
        (ownerLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
