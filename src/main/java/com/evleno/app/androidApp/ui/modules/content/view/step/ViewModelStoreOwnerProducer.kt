/*
 * Forwards to the wrapped owner function, calling it afresh on each invocation and returning its
 * result unchanged.
 */
package com.evleno.app.androidApp.ui.modules.content.view.step

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer()
}
