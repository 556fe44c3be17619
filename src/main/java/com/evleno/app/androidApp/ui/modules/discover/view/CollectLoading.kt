package com.evleno.app.androidApp.ui.modules.discover.view

/**
 * Collects the view model's loading state and shows or hides the skeleton
 */
internal suspend fun collectLoading(activity: DiscoveryActivity): Unit =
    activity.viewModel.showLoading.collect(LoadingCollector(activity))
