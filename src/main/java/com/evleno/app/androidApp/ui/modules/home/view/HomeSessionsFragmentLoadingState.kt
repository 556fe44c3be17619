/*
 * Switches between the skeleton placeholder and the real content each time the view model's
 * loading flag is emitted.
 */
package com.evleno.app.androidApp.ui.modules.home.view

import android.view.View
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeSessionsFragment.observeLoadingState() {
    viewModel.showLoadingSession.collectLatest { showLoading: Boolean ->
        if (showLoading) {
            // On true, the skeleton is started and then the loading layout replaces the content.
            // On false, the order is reversed.
            skeleton.showSkeleton()
            sessionLoadingLayout.visibility = View.VISIBLE
            contentLinearLayout.visibility = View.GONE
        } else {
            sessionLoadingLayout.visibility = View.GONE
            contentLinearLayout.visibility = View.VISIBLE
            skeleton.showOriginal()
        }
    }
}
