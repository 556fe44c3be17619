/*
 * Returns the ViewModelStore of the lazily resolved owner; reading ownerLazy.value resolves that
 * owner on its first use.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelStoreProducer(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
