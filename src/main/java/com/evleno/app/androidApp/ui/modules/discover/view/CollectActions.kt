package com.evleno.app.androidApp.ui.modules.discover.view

/**
 * Collects the view model's actions and handles them in the activity
 */
internal suspend fun collectActions(activity: DiscoveryActivity) =
    activity.viewModel.actions.collect(ActionsCollector(activity))
