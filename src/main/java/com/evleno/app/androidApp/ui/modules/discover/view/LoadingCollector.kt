package com.evleno.app.androidApp.ui.modules.discover.view

import kotlinx.coroutines.flow.FlowCollector

/**
 * Touches views on every emission, so it must be collected on the main thread.
 */
internal class LoadingCollector(private val activity: DiscoveryActivity) : FlowCollector<Boolean> {
    /**
     * While loading the skeleton is shown, otherwise the original content
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.shelvesSkeletonLayout.showSkeleton()
        } else {
            activity.shelvesSkeletonLayout.showOriginal()
        }
    }
}
