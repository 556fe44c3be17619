package com.evleno.app.androidApp.ui.modules.content.view.module

import android.view.View

/**
 * Shows or hides the progress bar according to the module view
 * model's loading state.
 */
suspend fun ModuleContentActivity.observeShowLoading() {
    moduleViewModel.showLoading.collect { showLoading ->
        progressBar.visibility = if (showLoading) View.VISIBLE else View.GONE
    }
}
